/*
 * Sends an ad's tracking URLs and then reports the render. a() passes each URL to the q8 tracker
 * in list order and then calls the vh1 render reporter.
 */
package com.yandex.mobile.ads.impl

import android.content.Context

internal class wh1(
    context: Context,
    adResponse: j7<*>,
    adConfiguration: g3,
    adStructureType: n8,
    trackingUrls: List<String>?,
    adTracker: q8,
    renderReporter: vh1,
) {

    private val trackingUrls: List<String>?

    private val adTracker: q8

    private val renderReporter: vh1

    constructor(
        context: Context,
        adResponse: j7<*>,
        adConfiguration: g3,
        adStructureType: n8,
        trackingUrls: List<String>?
    ) : this(
        context,
        adResponse,
        adConfiguration,
        adStructureType,
        trackingUrls,
        q8(context, adConfiguration),
        vh1(context, adConfiguration, adResponse, adStructureType)
    )

    init {
        this.trackingUrls = trackingUrls
        this.adTracker = adTracker
        this.renderReporter = renderReporter
    }

    /**
     * When trackingUrls is null, no URL is tracked, but the render is still reported.
     */
    fun a() {
        trackingUrls?.forEach { url ->
            adTracker.a(url)
        }
        renderReporter.a()
    }

    fun a(reportParameterManager: b41) {
        renderReporter.a(reportParameterManager)
    }
}
