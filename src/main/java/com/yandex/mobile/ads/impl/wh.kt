/*
 * Forms the shared base of an ad loader that moves a request through validation, SDK
 * initialization, autograb, optional bidding-data loading, URL building and a network fetch. b(q6)
 * starts a load only when loadState is not LOADING and a(q6) decides the cached response is
 * unusable; otherwise p() notifies the listener right away. The LOADING state is set
 * synchronously, but validation is posted to the handler. URL building and request creation run on
 * threadExecutor. Results come back through a(j7) and a(ba2), and success or failure is recorded
 * by r() or b(p3). b() cancels the loader once and for good.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.monetization.ads.base.model.BiddingSettings
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal abstract class wh<T> protected constructor(
    private val context: Context,
    private val adLoadingPhasesManager: y4,
    adConfiguration: g3,
    threadExecutor: Executor,
    coroutineScope: CoroutineScope,
    handler: Handler,
    adUrlConfigurator: p02,
    sensitiveModeChecker: aq1,
    autograbLoader: cg,
    loadStateValidator: jn0,
    sdkInitializer: mo1,
    headerBiddingDataLoader: db0,
    prefetchedMediationDataLoader: ud1,
    strongReferenceKeepingManager: pv1,
    resourceUtils: wj1,
    phoneStateTracker: xa1,
    adFetcherFactory: r3
) : xa1.b, ji.a<j7<T>> {

    private val adConfiguration: g3

    private val threadExecutor: Executor

    private val coroutineScope: CoroutineScope

    private val handler: Handler

    private val adUrlConfigurator: p02

    private val sensitiveModeChecker: aq1
    private val autograbLoader: cg
    private val loadStateValidator: jn0
    private val sdkInitializer: mo1
    private val headerBiddingDataLoader: db0
    private val prefetchedMediationDataLoader: ud1
    private val strongReferenceKeepingManager: pv1
    private val resourceUtils: wj1
    private val phoneStateTracker: xa1

    private val adFetcher: q3

    /**
     * Changed only through a(b5), which holds the lock; a(q6?) reads it to decide whether a reload
     * is needed.
     */
    private var loadState: b5

    private var listener: m3? = null
    /**
     * Set by b() and never reset, so after cancellation every later URL build exits early.
     */
    private var cancelled: Boolean = false

    private var adResponse: j7<T>? = null

    /**
     * Stays 0 until the first success; elapsedRealtime keeps it unaffected by wall-clock changes.
     */
    private var lastLoadTimeMillis: Long = 0

    constructor(
        context: Context,
        adLoadingPhasesManager: y4,
        adConfiguration: g3,
        threadExecutor: Executor,
        coroutineScope: CoroutineScope
    ) : this(
        context = context,
        adLoadingPhasesManager = adLoadingPhasesManager,
        adConfiguration = adConfiguration,
        threadExecutor = threadExecutor,
        coroutineScope = coroutineScope,
        handler = Handler(Looper.getMainLooper()),
        adUrlConfigurator = g9(),
        sensitiveModeChecker = aq1(),
        autograbLoader = dg.a(),
        loadStateValidator = jn0(context, adConfiguration),
        sdkInitializer = mo1(context, adConfiguration.q(), threadExecutor, adLoadingPhasesManager),
        headerBiddingDataLoader = db0(adConfiguration),
        prefetchedMediationDataLoader = ud1(adConfiguration),
        strongReferenceKeepingManager = pv1.a.a(),
        resourceUtils = wj1(),
        phoneStateTracker = xa1.g.a(context),
        adFetcherFactory = r3()
    )

    init {
        this.adConfiguration = adConfiguration
        this.threadExecutor = threadExecutor
        this.coroutineScope = coroutineScope
        this.handler = handler
        this.adUrlConfigurator = adUrlConfigurator
        this.sensitiveModeChecker = sensitiveModeChecker
        this.autograbLoader = autograbLoader
        this.loadStateValidator = loadStateValidator
        this.sdkInitializer = sdkInitializer
        this.headerBiddingDataLoader = headerBiddingDataLoader
        this.prefetchedMediationDataLoader = prefetchedMediationDataLoader
        this.strongReferenceKeepingManager = strongReferenceKeepingManager
        this.resourceUtils = resourceUtils
        this.phoneStateTracker = phoneStateTracker

        this.adFetcher = adFetcherFactory.a(this)

        loadState = b5.NOT_STARTED
    }

    @Synchronized
    fun o(): Boolean = cancelled

    /**
     * b() sets the cancelled flag but never this state, so f() and o() can disagree.
     */
    fun f(): Boolean = loadState === b5.CANCELLED

    protected fun l(): Boolean = !phoneStateTracker.b()

    protected open fun v(): p3? = loadStateValidator.b()

    protected fun e(): q3 = adFetcher

    fun n(): vr1? = adConfiguration.r()

    fun i(): Context = context

    fun g(): y4 = adLoadingPhasesManager

    fun d(): g3 = adConfiguration

    protected fun j(): Handler = handler

    protected fun k(): jn0 = loadStateValidator

    protected fun m(): mo1 = sdkInitializer

    fun h(): j7<T>? = adResponse

    @Synchronized
    protected fun a(state: b5) {
        xk0.a()

        this.loadState = state
    }

    protected fun a() {
        autograbLoader.a()
    }

    open fun a(key: String?) {
        adConfiguration.a(key)
    }

    protected abstract fun a(url: String, adType: String): th<T>

    fun a(requestParameter: vr1?) {
        adConfiguration.a(requestParameter)
    }

    fun a(listener: wg?) {
        this.listener = listener
    }

    /**
     * Records the adapter phase as SUCCESS with the network's e() value and closes AD_LOADING. It
     * then releases the LOAD strong reference and stamps the time that a(q6?) uses for freshness.
     */
    fun r() {
        val status = si1.c.SUCCESS
        val network = adConfiguration.i()
        adLoadingPhasesManager.a(x4.ADAPTER_LOADING, q9(status, network?.e()), null)

        adLoadingPhasesManager.a(x4.AD_LOADING)

        strongReferenceKeepingManager.a(bm0.LOAD, this)

        a(b5.SUCCESSFULLY_LOADED)
        lastLoadTimeMillis = SystemClock.elapsedRealtime()
    }

    /**
     * r() runs before q(), so loadState is already SUCCESSFULLY_LOADED when the listener hears
     * onAdLoaded.
     */
    open fun s() {
        s3.a(adConfiguration.b().a())
        r()
        q()
    }

    /**
     * Used by b(q6) when the cached response is still valid, so the listener is notified without a
     * new request.
     */
    protected open fun p() {
        q()
    }

    @Synchronized
    protected open fun q() {
        xk0.d()
        listener?.onAdLoaded()
    }

    open fun c() {
        b()
        xk0.d()
    }

    fun t() {
        xk0.d()
        phoneStateTracker.a(this)
    }

    fun u() {
        xk0.d()
        phoneStateTracker.b(this)
    }

    /**
     * The o() check makes repeat calls do nothing. Only the first call clears pending handler
     * posts, including queued listener notifications, and cancels coroutineScope, which cannot be
     * restarted.
     */
    @Synchronized
    open fun b() {
        if (!o()) {
            cancelled = true
            u()
            sdkInitializer.a()
            autograbLoader.a()
            adFetcher.b()
            handler.removeCallbacksAndMessages(null)
            strongReferenceKeepingManager.a(bm0.LOAD, this)
            adResponse = null

            coroutineScope.cancel()

            xk0.f(javaClass.toString())
        }
    }

    @Synchronized
    protected fun c(requestData: q6?) {
        a(requestData, adUrlConfigurator)
    }

    @Synchronized
    open fun b(requestData: q6?) {
        xk0.a()
        // A call made while a load is running is silently ignored; it is not queued.
        if (loadState != b5.LOADING) {
            if (a(requestData)) {
                adLoadingPhasesManager.a()
                adLoadingPhasesManager.c()
                strongReferenceKeepingManager.b(bm0.LOAD, this)
                c(requestData)
            } else {
                p()
            }
        }
    }

    /**
     * Runs autograb on the executor, stores its data in the configuration, then builds the URL.
     * When the SDK configuration carries bidding settings, the URL is built only after bidding
     * data has loaded.
     */
    fun b(urlConfigurator: p02) {
        adLoadingPhasesManager.a(x4.AUTOGRAB_LOADING, null)
        threadExecutor.execute {
            autograbLoader.a(context) { autograbData ->
                adLoadingPhasesManager.a(x4.AUTOGRAB_LOADING)
                adConfiguration.b(autograbData)

                val sdkConfiguration = fp1.a.a().a(context)
                val biddingSettings: BiddingSettings? = sdkConfiguration?.l()
                if (biddingSettings != null) {
                    adLoadingPhasesManager.a(x4.BIDDING_DATA_LOADING, null)

                    // Loads bidding data before the ad URL is requested
                    coroutineScope.launch {
                        // Header bidding data and then prefetched mediation data load one after
                        // the other inside the coroutine, before the URL is requested. If b() has
                        // cancelled the scope first, this block never reaches a(urlConfigurator).
                        headerBiddingDataLoader.a(context, biddingSettings)
                        prefetchedMediationDataLoader.a(context, biddingSettings)
                        adLoadingPhasesManager.a(x4.BIDDING_DATA_LOADING)
                        a(urlConfigurator)
                    }
                } else {
                    a(urlConfigurator)
                }
            }
        }
    }

    /**
     * The lock covers only the scheduling. The block runs later on the executor, so it reads
     * cancelled again under the same lock.
     */
    @Synchronized
    fun a(urlConfigurator: p02) {
        threadExecutor.execute {
            val isCancelled = synchronized(this) { cancelled }
            if (!isCancelled) {
                val url = urlConfigurator.a(adConfiguration)

                // A null or empty URL fails the load through b(p3) with r6.i().
                if (url.isNullOrEmpty()) {
                    b(r6.i())
                } else {
                    adLoadingPhasesManager.a(x4.NETWORK_REQUEST, null)

                    // Stores the configurator's value and the current screen orientation in the
                    // configuration before the request is built, so the request sees both.
                    adConfiguration.a(urlConfigurator.a())

                    adConfiguration.a(context.resources.configuration.orientation)

                    val adRequest = a(
                        url,
                        urlConfigurator.a(context, adConfiguration, sensitiveModeChecker)
                    )

                    adRequest.b(h9.a(this))
                    adFetcher.a(adRequest)
                }
            }
        }
    }

    /**
     * Reloads with the request data already stored in the configuration.
     */
    fun a(urlConfigurator: da1) {
        a(adConfiguration.a(), urlConfigurator)
    }

    @Synchronized
    protected fun a(requestData: q6?, urlConfigurator: p02) {
        // LOADING is set before the post, so a second b(q6) that arrives before the handler runs
        // is dropped.
        a(b5.LOADING)

        handler.post {
            adConfiguration.a(requestData)

            // A null result means validation passed; subclasses can override v() to add checks.
            val loadError = v()
            if (loadError == null) {
                sdkInitializer.a(uh(this, urlConfigurator))
            } else {
                b(loadError)
            }
        }
    }

    /**
     * Marks the load ERRONEOUSLY_LOADED, which forces the next a(q6?) to return true. It also
     * records the adapter phase as ERROR, closes AD_LOADING, releases the strong reference, and
     * then posts the listener notification.
     */
    open fun b(error: p3) {
        nk0.c(error.d())

        a(b5.ERRONEOUSLY_LOADED)
        val status = si1.c.ERROR
        val network = adConfiguration.i()
        adLoadingPhasesManager.a(x4.ADAPTER_LOADING, q9(status, network?.e()), null)

        adLoadingPhasesManager.a(x4.AD_LOADING)

        strongReferenceKeepingManager.a(bm0.LOAD, this)

        handler.post { a(error) }
    }

    // A new load is needed unless a fresh successful response for the same request is cached
    @Synchronized
    protected open fun a(requestData: q6?): Boolean {
        // The local copy lets the null check smart-cast for the i() call below.
        val adResponse = adResponse
        // Any one condition forces a reload. Example: if i() returns 30000 and the load finished
        // at 100000 ms, a check at 125000 sees 25000 and keeps the cache, while a check at 131000
        // sees 31000 and reloads. Different request data, or an sp value that differs from
        // adConfiguration.o(), also forces a reload.
        return loadState === b5.ERRONEOUSLY_LOADED || adResponse == null || lastLoadTimeMillis <= 0
            || (SystemClock.elapsedRealtime() - lastLoadTimeMillis
            > adResponse.i()) || (requestData != null && requestData != adConfiguration.a())
            || sp.a(context).a() != adConfiguration.o()
    }

    @Synchronized
    protected open fun a(error: p3) {
        listener?.a(error)
    }

    @Synchronized
    override fun a(adResponse: j7<T>) {
        // Stores the response and closes the network phase, but leaves loadState alone and does
        // not notify the listener.
        adLoadingPhasesManager.a(x4.NETWORK_REQUEST)

        this.adResponse = adResponse
    }

    final override fun a(error: ba2) {
        // Only k3 errors are mapped and passed to b(p3). Codes 4 and 10 share one mapping that
        // uses adConfiguration.c(), and any unlisted code falls back to r6.l().
        if (error is k3) {
            val errorCode = error.a()
            val requestError: p3 = when (errorCode) {
                2 -> r6.j()
                4,
                10 -> r6.a(adConfiguration.c())
                5 -> r6.d
                6 -> r6.l
                7 -> r6.f()
                8 -> r6.d()
                9 -> r6.k()
                11 -> r6.i()
                12 -> r6.b()
                else -> r6.l()
            }
            b(requestError)
        }
    }

    /**
     * A phone state change only runs the xk0 check here; nothing else changes.
     */
    override fun a(phoneState: ua1) {
        xk0.d()
    }
}
