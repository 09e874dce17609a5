/*
 * Relays ad load results and later interaction events to one optional listener, always through a
 * handler. Load outcomes are first reported through the a5 reporter; click, return and impression
 * events skip the reporter and are only posted. Because the listener is read when each posted
 * block runs, setting it to null stops callbacks that are already queued.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.monetization.ads.common.AdImpressionData

internal class wg(
    context: Context,
    adConfiguration: g3,
    adLoadingPhasesManager: y4,
    handler: Handler,
    adLoadingResultReporter: a5,
) : m3 {

    private val handler = handler

    private val adLoadingResultReporter: a5

    /**
     * Defaults to a main-looper handler, so listener calls land on the main thread.
     */
    constructor(
        context: Context,
        adConfiguration: g3,
        adLoadingPhasesManager: y4,
    ) : this(
        context,
        adConfiguration,
        adLoadingPhasesManager,
        Handler(Looper.getMainLooper()),
        a5(context, adConfiguration, adLoadingPhasesManager),
    )

    private var listener: gq? = null

    init {
        this.adLoadingResultReporter = adLoadingResultReporter
    }

    /**
     * A wc2 is stored in a field typed gq, so this setter accepts only wc2 listeners.
     */
    fun a(listener: wc2?) {
        this.listener = listener
    }

    override fun a(error: p3) {
        adLoadingResultReporter.a(error.c())

        handler.post { listener?.a(error) }
    }

    override fun onAdLoaded() {
        adLoadingResultReporter.a()

        handler.post { listener?.onAdLoaded() }
    }

    /**
     * A click is reported as two calls in one posted block, onAdClicked and then
     * onLeftApplication, so the listener always sees them together and in that order.
     */
    fun a() {
        handler.post {
            listener?.let {
                it.onAdClicked()
                it.onLeftApplication()
            }
        }
    }

    fun b() {
        handler.post { listener?.onReturnedToApplication() }
    }

    fun a(data: AdImpressionData?) {
        handler.post { listener?.a(data) }
    }

    fun a(adConfiguration: g3) {
        adLoadingResultReporter.a(t6(adConfiguration))
    }

    fun a(reportParameterManager: ic0) {
        adLoadingResultReporter.a(reportParameterManager)
    }
}
