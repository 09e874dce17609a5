/*
 * Relays the outcome of an app-open ad load to two optional listeners on a handler's thread, after
 * first reporting that outcome through the a5 reporter. On failure the reporter gets the error's
 * code. On success the reporter is told, and the ad is turned into a controller by the ce factory
 * before anything is posted. Both paths end the same way: the load listener gets the result, then
 * the show listener's no-argument a() runs. Either listener can be replaced or cleared at any
 * time.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.os.Handler
import android.os.Looper

internal class wf1(
    context: Context,
    adConfiguration: g3,
    adLoadingPhasesManager: y4,
    handler: Handler,
    adLoadingResultReporter: a5,
    appOpenAdShowApiControllerFactory: ce,
) : d90<ud> {

    private val handler: Handler

    private val adLoadingResultReporter: a5

    /**
     * Builds a main-looper handler, so listener callbacks always run on the main thread.
     */
    constructor(
        context: Context,
        adConfiguration: g3,
        adLoadingPhasesManager: y4,
        showControllerDependency: f90,
    ) : this(
        context,
        adConfiguration,
        adLoadingPhasesManager,
        Handler(Looper.getMainLooper()),
        a5(context, adConfiguration, adLoadingPhasesManager),
        ce(context, showControllerDependency),
    )

    private var loadListener: eq? = null

    private var showListener: v4? = null

    private val appOpenAdShowApiControllerFactory: ce

    init {
        this.handler = handler
        this.adLoadingResultReporter = adLoadingResultReporter
        this.appOpenAdShowApiControllerFactory = appOpenAdShowApiControllerFactory
    }

    fun a(loadListener: eq?) {
        this.loadListener = loadListener
    }

    fun a(listener: v4) {
        this.showListener = listener
    }

    override fun a(error: p3) {
        adLoadingResultReporter.a(error.c())

        // The listeners are read when the posted block runs, not at post time, so clearing one
        // before then drops its callback.
        handler.post {
            loadListener?.a(error)
            showListener?.a()
        }
    }

    override fun a(ad: ud) {
        adLoadingResultReporter.a()

        // The controller is built on the calling thread; only the listener calls are deferred to
        // the handler.
        val appOpenAdApiController = appOpenAdShowApiControllerFactory.a(ad)

        handler.post {
            loadListener?.a(appOpenAdApiController)
            showListener?.a()
        }
    }

    /**
     * Wraps the configuration in a t6 before handing it to the reporter.
     */
    fun a(adConfiguration: g3) {
        adLoadingResultReporter.a(t6(adConfiguration))
    }

    fun a(reportParameterManager: ic0) {
        adLoadingResultReporter.a(reportParameterManager)
    }
}
