/*
 * Sends ad revenue events to analytics, choosing what to send from the bits in flags.
 * logImpression builds one bundle per impression and hands it to logEvent once or twice, depending
 * on the report bits. reportRevenueBundle turns the accumulated SessionServices.bundleRevenue into
 * one such impression and zeroes both the counter and its stored preference. logEvent tries the
 * external CASAnalytics.handler first and then the built-in tracker. With the default flags value
 * of 4, none of the tested bits is set, so nothing is reported and the revenue multiplier is 1.
 */
package com.velvovik.internal.services

import android.content.ActivityNotFoundException
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.core.content.edit
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.impl.AnalyticsTracker
import com.velvovik.internal.impl.SecondaryAnalyticsTracker
import com.velvovik.sdk.base.CASAnalytics

internal class AdAnalytics {

    /**
     * Bit set: 128 and 256 pick the impression events, 512 applies revenueMultiplier, and 0x400 or
     * 0x800 allows bundle reports.
     */
    var flags: Int = 4

    var analyticsHandler: AnalyticsTracker? = AnalyticsTracker()
    var secondaryTracker: SecondaryAnalyticsTracker? =
        SecondaryAnalyticsTracker()
    @JvmField
    var revenueMultiplier: Float = 0.9f

    /**
     * The external handler is tried first; the built-in tracker gets the event only when that
     * handler is unset or fails. A tracker is dropped for good after ClassNotFoundException or
     * any other error, but kept after ActivityNotFoundException.
     */
    fun logEvent(eventName: String, bundle: Bundle) {
        val externalTracker = CASAnalytics.handler
        externalTracker?.let {
            try {
                it.log(eventName, bundle)
                return
            } catch (e: ActivityNotFoundException) {
                Log.w("CAS.AI", "Analytics handler have no context")
                // Goes on to the built-in tracker without clearing CASAnalytics.handler.
                return@let
            } catch (e: ClassNotFoundException) {
                if (SessionServices.debugMode)
                    Log.d("CAS.AI", "Analytics Class Not Found. $e")
            } catch (e: Throwable) {
                ErrorLogger.logError(e, "Analytics: ", "CAS.AI", e)
            }
            CASAnalytics.handler = null
        }
        analyticsHandler?.let {
            try {
                it.log(eventName, bundle)
                return
            } catch (e: ActivityNotFoundException) {
                Log.w("CAS.AI", "Analytics handler have no context")
                return
            } catch (e: ClassNotFoundException) {
                if (SessionServices.debugMode)
                    Log.d("CAS.AI", "Analytics Class Not Found. $e")
            } catch (e: Throwable) {
                ErrorLogger.logError(e, "Analytics: ", "CAS.AI", e)
            }
            analyticsHandler = null
        }
    }

    fun reportRevenueBundle() {
        val bundle = SessionServices.bundleRevenue
        // The amount is stored scaled by a million, so 2500000 is logged as 2.5.
        if (bundle == 0L) return
        if ((flags and 0x400) == 0x400 ||
            (flags and 0x800) == 0x800) {
            val revenue = bundle / 1e6
            logImpression("ads_bundle", "ads_bundle", "ads_bundle", revenue)
            SessionServices.bundleRevenue = 0L

            val context: Context? = SessionServices.contextService.getContextOrNull()
            if (context != null) {
                try {
                    // The stored copy is zeroed too, so the same amount is not reported again;
                    // with no context it is left untouched.
                    val prefs = context.getSharedPreferences("com.cleversolutions.ads.file", Context.MODE_PRIVATE)
                    prefs.edit {
                        putLong("impression_revenue_bundle", 0L)
                    }
                } catch (throwable: Throwable) {
                    ErrorLogger.logError(throwable, "Edit CAS Prefs failed: ", "CAS.AI", throwable)
                }
            }

            if (SessionServices.debugMode) {
                val formattedValue = SessionServices.priceFormat.format(revenue)
                Log.d("CAS.AI", "Analytics log revenue bundle: $formattedValue")
            }
        }
    }

    fun getRevenueMultiplier(): Float {
        // Returns 0.9 by default only when bit 512 is set: flags 516 gives 0.9 and flags 4 gives
        // 1.
        return if ((flags and FLAG_APPLY_REVENUE_MULTIPLIER) == FLAG_APPLY_REVENUE_MULTIPLIER) revenueMultiplier else 1f
    }

    fun logImpression(network: String, format: String, unitId: String, revenue: Double) {
        val reportAD = (flags and FLAG_REPORT_ADMOB) == FLAG_REPORT_ADMOB
        val reportALL = (flags and FLAG_REPORT_ALL) == FLAG_REPORT_ALL
        if (reportAD || reportALL) {
            val bundle = Bundle()
            bundle.putString("ad_platform", "CAS")
            bundle.putString("ad_source", network)
            bundle.putString("ad_format", format)
            bundle.putString("ad_unit_name", unitId)
            bundle.putString("currency", "USD")
            bundle.putDouble("value", revenue)
            // With flags 384 both bits are set, and the same Bundle is logged under two event
            // names.
            if (reportAD) {
                logEvent("ad_impression", bundle)
            }
            if (reportALL) {
                logEvent(CASAnalytics.eventNameForImpressions, bundle)
            }
        }
    }

    companion object {
        private const val FLAG_REPORT_ADMOB = 256
        private const val FLAG_REPORT_ALL = 128
        private const val FLAG_APPLY_REVENUE_MULTIPLIER = 512
    }
}
