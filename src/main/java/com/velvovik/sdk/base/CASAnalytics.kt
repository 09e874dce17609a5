package com.velvovik.sdk.base

import android.os.Bundle

/**
 * The app's own analytics: set a [handler] to receive the SDK's impression events.
 */
object CASAnalytics {
    fun interface Handler {
        fun log(eventName: String, bundle: Bundle)
    }

    @JvmStatic
    var handler: Handler? = null

    /** The event name of impressions sent with every ad network. */
    @JvmStatic
    var eventNameForImpressions = "cas_impression"
}
