package com.velvovik.mediation

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.velvovik.internal.handleFailedAgent
import com.velvovik.internal.messageForErrorCode
import com.velvovik.internal.ListenerHolder
import com.velvovik.internal.content.AdRevenue
import com.velvovik.internal.content.CallbackInvoker
import com.velvovik.internal.content.ContentListener
import com.velvovik.internal.impl.ErrorMediationAdapter
import com.velvovik.internal.mediation.AgentInfo
import com.velvovik.internal.mediation.LoadListener
import com.velvovik.internal.mediation.UnitManager
import com.velvovik.internal.services.SessionServices
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.nativead.NativeAdContent
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdError
import java.lang.ref.WeakReference

/**
 * Base for network ad agents. Listeners are held weakly, and cpm starts at -1.0 until initManager
 * supplies a value above -0.1.
 */
abstract class MediationAgent(placementId: String) : MediationUnit(placementId, AgentInfo()),
    MediationInitListener {

    /**
     * Indicates that the ad waits for payment events [onAdRevenuePaid].
     * The default value is `false`.
     */
    var isWaitForPayments = false

    /**
     * Listeners sit behind WeakReference, so the agent never keeps them alive; the getters return
     * null once a listener has been collected.
     */
    private val contentListenerHolder = ListenerHolder<ContentListener>(null)
    private val loadListenerHolder = ListenerHolder<LoadListener>(null)
    var isShowWithoutNetwork = true
    final override var cpm: Double = -1.0

    /**
     * The ad content listener that receives various events of the ad.
     */
    internal var contentListener: ContentListener?
        get() = contentListenerHolder.reference?.get()
        set(value) {
            // Assigning null clears the reference instead of wrapping null in a WeakReference.
            contentListenerHolder.reference = if (value != null) WeakReference(value) else null
        }

    /**
     * The ad load listener that receives load events.
     */
    internal var loadListener: LoadListener?
        get() = loadListenerHolder.reference?.get()
        set(value) {
            loadListenerHolder.reference = if (value != null) WeakReference(value) else null
        }

    /**
     * Returns the Activity from the Manager context or the last known session Activity.
     * Can return `null` if no Activity is available.
     */
    fun findActivity(): Activity? {
        // A manager context that is not an Activity, or a missing manager, falls back to the
        // session's last known Activity.
        return manager?.context as? Activity ?: SessionServices.contextService.activity
    }

    /**
     * Returns the context from the manager or, if not available, the session context.
     */
    val context: Context get() = manager?.context ?: SessionServices.contextService.context

    /**
     * A null target is ignored. Any Throwable from awaitMain or onDestroyMainThread is logged as a
     * warning and never rethrown.
     */
    protected fun destroyMainThread(target: Any?) {
        target ?: return
        try {
            CASHandler.awaitMain(15L) {
                onDestroyMainThread(target)
            }
        } catch (e: Throwable) {
            warning(e.toString())
        }
    }

    /**
     * Disposes the ad and clears the listeners.
     */
    override fun disposeAd() {
        super.disposeAd()
        // Clearing after super.disposeAd makes later adapter callbacks find no listeners and do
        // nothing.
        contentListener = null
        loadListener = null
        log("Disposed", true)
    }

    final override fun beginRequest() {
        super.beginRequest()
        // The request still goes out without a load listener, so its result then reaches only the
        // manager.
        if (loadListener == null) {
            warning("Request listener not set")
        }
        requestAd()
    }

    /**
     * Abstract method to request an ad from the agent.
     * Must be implemented in subclasses to start the ad loading process from agent.
     * After receiving the data, you need to call the loading complete
     * method (onAdLoaded or onAdFailedToLoad).
     */
    abstract fun requestAd()

    /**
     * Executed on the main thread after [requestMainThread] is called.
     */
    internal open fun onRequestMainThread() {}

    protected fun requestMainThread() {
        CASHandler.main { onRequestMainThread() }
    }

    /**
     * This method is called for ad agent when request to Mediation Adapter is failed.
     * @param message A human-readable error string.
     * @param errorCode Internal error code.
     * @param delay The optimal delay for outgoing a new ad request.
     */
    final override fun onRequestFailed(message: String, errorCode: Int, delay: Int) {
        manager?.let {
            if (SessionServices.debugMode) {
                Log.println(
                    Log.VERBOSE, "CAS.AI",
                    "${it.tag()} [${networkInfo.identifier}] Failed to load: $message [$lastResponseTime ms]"
                )
            }
        }
        super.onRequestFailed(message, errorCode, delay)
        manager?.onUnitFailed(this)
        val contentListener = contentListener
        val loadListener = loadListener
        // A banner agent that already has a content listener skips both notifyFailed and
        // handleFailedAgent and only tells the load listener. Any other agent with a content
        // listener is notified there and returns before the load listener.
        if (this !is MediationBannerAgent || contentListener == null) {
            if (contentListener != null) {
                // No connection is reported as Error and every other code as IllegalStateException.
                val errorObj = if (errorCode == AdError.CODE_NO_CONNECTION) Error(message) else IllegalStateException(message)
                contentListener.notifyFailed(this, errorObj)
                return
            }
            handleFailedAgent(this)
        }
        loadListener?.onFailedToLoad(this)
    }

    /**
     * This method is called when ad loaded from network adapter.
     */
    final override fun onRequestSuccess() {
        manager?.let {
            if (SessionServices.debugMode) {
                Log.println(
                    Log.DEBUG, "CAS.AI",
                    "${it.tag()} [${networkInfo.identifier}] Loaded [$lastResponseTime ms]"
                )
            }
        }
        super.onRequestSuccess()
        // A success reported while isAdCached is false becomes a failure with code 0 and delay -1.
        if (!isAdCached()) {
            onRequestFailed("Loaded but not cached", AdError.CODE_INTERNAL_ERROR, -1)
            return
        }
        manager?.onStatusChanged(this)
        loadListener?.onLoaded(this)
    }

    /**
     * Called when the ad request times out.
     */
    final override fun onRequestTimeout() {
        super.onRequestTimeout()
        log("Load timeout", true)
        manager?.onUnitFailed(this)
        loadListener?.onFailedToLoad(this)
    }

    /**
     * Method to show ad from agent.
     * @param activity to present an ad must be only [Activity].
     */
    abstract fun showAd(activity: Activity)

    /**
     * Method to check if a Full-Screen ad from the agent is cached and ready for presentation.
     */
    override fun isAdCached(): Boolean = statusCode == 3

    /**
     * Method to initialize a single mediation agent with a unit manager, eCPM, and network.
     * This method assigns the provided [manager] and [netInfo] to the current mediation agent.
     * If [ecpm] is greater than -0.1, it also assigns the eCPM to the agent.
     * @param manager The manager associated with this mediation agent.
     * @param ecpm Double value representing the eCPM for this agent.
     * @param netInfo Information about the currently requested ad network.
     */
    internal open fun initManager(manager: UnitManager, ecpm: Double, netInfo: MediationInfo) {
        // The error text is reset on every init, so an earlier failure does not carry over to a
        // reused agent.
        error = ""
        this.manager = manager
        networkInfo = netInfo
        // Example: 0.0 or 2.5 replaces cpm, while -1.0 or exactly -0.1 leaves the current cpm
        // unchanged.
        if (ecpm > -0.1) cpm = ecpm
    }

    /**
     * This method initializes a mediation adapter with a network. It retrieves the adapter
     * from the adapter registry, and if found, checks its initialization status.
     * If the adapter is initialized, [onMediationInitialized] method is called,
     * otherwise, an agent waits for the adapter to be initialized. If the adapter is not
     * found, an internal error adapter is created and [onMediationInitialized] method is called.
     * @param net NetworkAdapter identifier
     */
    fun initNetwork(net: String) {
        // onMediationInitialized is always reached: at once if the adapter is ready, after
        // initialize(this) if not, or with ErrorMediationAdapter if no adapter is found.
        SessionServices.adapterRegistry.findAdapter(net)?.let {
            if (it.isInitialized()) {
                onMediationInitialized(it)
                return
            }
            log("Wait end of initialization $net")
            it.initialize(this)
        } ?: onMediationInitialized(ErrorMediationAdapter(net, "Not found"))
    }

    /**
     * This method is called when Mediation Adapter is initialized or fail to be initialized.
     * Subclasses must override this method to provide their own initialization logic.
     *
     * @param wrapper Adapter wrapper for use inside the agent.
     */
    override fun onMediationInitialized(wrapper: MediationAdapter) {
        // Subclasses that call initNetwork must override this, or the callback throws.
        throw NotImplementedError()
    }

    /**
     * Notify content listener that ad was clicked by user.
     */
    fun onAdClicked() {
        val listener = contentListener
        if (listener != null) {
            log("Click")
            // The click callback fires on every click, while the content listener event fires only
            // once per listener, guarded by flag 8.
            CallbackInvoker(listener.callback).dispatch(0, Unit)

            // Flag 8 marks that the click event was already reported to this content listener
            val flags = listener.flags
            if ((flags and 8) != 8) {
                listener.flags = flags or 8
                listener.notifyEvent("Click", this)
            }
        }
    }

    /**
     * Notify content listener that a full screen ad was closed.
     */
    open fun onAdClosed() {
        contentListener?.let {
            // Destruction of the listener's target is posted with a 200 delay and then runs on the
            // main thread; a null target skips it.
            CASHandler.post(200) {
                destroyMainThread(it.destroyListener())
            }
        }
    }

    /**
     * Notify content listener that the ad reward completed.
     */
    fun onAdCompleted() {
        contentListener?.notifyCompleted()
    }

    /**
     * This method is called by the network adapter to notify us that the ad failed to load.
     * @param code Error code from provider network.
     */
    fun onAdFailedToLoad(code: Int) = onAdFailedToLoad(null, code, -1)

    /**
     * This method is called by the network adapter to notify us that the ad failed to load.
     * This error message will be logged, or it generated automatic by [messageForErrorCode].
     * @param message Error cause description or `null`.
     * @param code Error code from provider network.
     * @param delay The optimal delay for outgoing a new ad request.
     * `0` handles the failure on the current thread.
     */
    open fun onAdFailedToLoad(message: String?, code: Int, delay: Int = -1) {
        val runnable = Runnable {
            onRequestFailed(
                message ?: messageForErrorCode(code),
                code, delay
            )
        }
        // With delay 0 the failure runs through background, at once on the CAS thread; any other
        // value posts it. A null message is replaced by messageForErrorCode(code).
        if (delay == 0) CASHandler.background(runnable)
        else CASHandler.post(runnable)
    }

    fun onAdFailedToShow(error: Throwable) {
        val listener = contentListener
        if (listener != null) {
            // The listener is captured now, so clearing contentListener before the post runs does
            // not drop this failure.
            CASHandler.post {
                listener.notifyFailed(this, error)
            }
        } else {
            warning("Show failed skipped because Content Listener is Null")
        }
    }

    open fun onAdLoaded() {
        // Posted, so onRequestSuccess runs after the adapter's call returns.
        CASHandler.post { onRequestSuccess() }
    }

    open fun onNativeAdLoaded(ad: NativeAdContent) {
        onAdLoaded()
    }

    /**
     * Notify Content Listener that the ad is not ready to show.
     */
    fun onAdNotReadyToShow() {
        onAdFailedToShow(Error("Ad not ready"))
    }

    open fun onAdShown() {
        contentListener?.notifyShown(this)
    }

    @Deprecated(message = "Use new isWaitForPayments property instead.")
    open fun onAdShownNotPaid() {
        // The flag is set before notifyShown so the listener already sees the wait for payments.
        isWaitForPayments = true
        contentListener?.notifyShown(this)
    }

    /**
     * Call this method to notify Content Listener about revenue.
     * This method should not be called if there is no guarantee that the impression payment event
     * will be called only once!
     *
     * @param revenue revenue in USD from ad impression.
     * If revenue is 0 or negative, it means that the revenue is unknown.
     * @param precision Precision of price.
     */
    fun onAdRevenuePaid(revenue: Double, precision: Int) {
        contentListener?.let {
            // Flag 2 marks that the payment was already reported to this content listener
            if ((it.flags and 2) != 2) {
                val info: AdRevenue
                if (revenue > 0.0) {
                    val ecpm = cpm / 1000.0
                    // Example: cpm 2.0 gives 0.002 per impression; revenue 0.0015 falls short by
                    // 0.0005, which is above 0.0004, so it is logged.
                    if (ecpm - revenue > ecpm / 5.0) {
                        log("Revenue fell more than 10%")
                    }
                    info = AdRevenue(adType, network, identifier, creativeIdentifier, precision, revenue)
                } else {
                    // Zero or negative revenue is unknown, so a zero-revenue AdRevenue with
                    // precision 2 is sent instead.
                    info = AdRevenue(this, 0.0, 2)
                }
                it.notifyPaid(this, info)

                val callback = it.callback
                // The paid callback is dispatched only when the user callback implements
                // AdPaidCallback.
                if (callback is AdPaidCallback) {
                    CallbackInvoker(callback).dispatch(6, info)
                }
            }
        }
    }

    /**
     * Notify Content Listener about revenue of the current ad.
     */
    fun onAdRevenuePaid() {
        contentListener?.let {
            if ((it.flags and 2) != 2) {
                val info = AdRevenue(this)
                it.notifyPaid(this, info)
                val callback = it.callback
                if (callback is AdPaidCallback) {
                    CallbackInvoker(callback).dispatch(6, info)
                }
            }
        }
    }

    protected fun setFooterECPM() {
        // -0.1 is exactly the value initManager refuses, and a later initManager with ecpm above
        // -0.1 overwrites it.
        cpm = -0.1
        priceAccuracy = 2
    }

    internal open fun onDestroyMainThread(target: Any) {}

    @Deprecated(
        "Use Throwable parameter instead",
        ReplaceWith("onAdFailedToShow(Error(error))")
    )
    open fun showFailed(error: String) = onAdFailedToShow(Error(error))

    /**
     * Warnings print whenever a manager is set, with no debugMode check, unlike log.
     */
    fun warning(message: String) {
        manager?.let {
            Log.println(Log.WARN, "CAS.AI", "${it.tag()} [${networkInfo.identifier}] $message")
        }
    }

    fun log(message: String) = log(message, false)

    /**
     * Prints only when a manager is set and debugMode is on.
     */
    fun log(message: String, verbose: Boolean) {
        manager?.let {
            if (SessionServices.debugMode) {
                val logType = if (verbose) Log.VERBOSE else Log.DEBUG
                Log.println(logType, "CAS.AI", "${it.tag()} [${networkInfo.identifier}] $message")
            }
        }
    }

    fun logAnalytics(eventName: String, content: Bundle) {
        val tracker = SessionServices.analyticsTracker
        // Flag 8 disables analytics events
        if ((tracker.flags and 8) != 8) {
            tracker.logEvent(eventName, content)
        }
    }
}
