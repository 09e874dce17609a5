/*
 * Logs events to Firebase Analytics through reflection, so the app needs no compile-time
 * dependency on it; when Firebase is absent the lookup throws ClassNotFoundException to the
 * caller. The subclass builds one revenue event per impression with fixed parameter keys.
 */
package com.velvovik.internal.impl

import android.content.ActivityNotFoundException
import android.content.Context
import android.os.Bundle
import com.velvovik.internal.services.SessionServices

/**
 * Sends events to Firebase Analytics when the app has it; ClassNotFoundException when not.
 */
internal open class AnalyticsTracker {
    @Throws(ClassNotFoundException::class, ActivityNotFoundException::class)
    fun log(eventName: String, bundle: Bundle) {
        // A missing context is reported as ActivityNotFoundException, which the caller has to
        // catch along with the missing-class case.
        val context = SessionServices.contextService.contextOrNull
            ?: throw ActivityNotFoundException("No context")
        val analytics = Class.forName("com.google.firebase.analytics.FirebaseAnalytics")
        // getInstance is static, so it is invoked with a null receiver.
        val instance = analytics.getMethod("getInstance", Context::class.java).invoke(null, context)
        analytics.getMethod("logEvent", String::class.java, Bundle::class.java)
            .invoke(instance, eventName, bundle)
    }
}

/**
 * Sends one detailed event per impression through the same analytics.
 */
internal class SecondaryAnalyticsTracker : AnalyticsTracker() {
    fun logDetailed(
        net: String, format: String, unitId: String,
        creativeId: String?, precision: Int, revenue: Double
    ) {
        log("cas_ad_revenue", Bundle().apply {
            putString("ad_source", net)
            putString("ad_format", format)
            putString("ad_unit_name", unitId)
            putString("creative_id", creativeId)
            putInt("precision", precision)
            putDouble("value", revenue)
            putString("currency", "USD")
        })
    }
}
