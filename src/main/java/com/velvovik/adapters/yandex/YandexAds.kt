/*
 * Helpers shared by the Yandex adapters. Two builders turn the global CAS targeting options into
 * Yandex request objects, reading them at call time and attaching the same adapter parameter map.
 * Two MediationAgent extensions turn Yandex impression and load-error callbacks into mediation
 * events.
 */
package com.velvovik.adapters.yandex

import com.velvovik.mediation.MediationAgent
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.TargetingOptions
import com.cleversolutions.ads.android.CAS
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import org.json.JSONObject

/**
 * Builds a new map on each call, so no two requests share one mutable map.
 */
private fun defaultParams(): Map<String, String> {
    return hashMapOf(
        "adapter_network_name" to "cas",
        "adapter_version" to "27.5.0.0",
        "adapter_network_sdk_version" to CAS.getSDKVersion()
    )
}

internal fun buildRequestConfiguration(
    placementId: String
): AdRequestConfiguration = AdRequestConfiguration.Builder(placementId).apply {
    val targeting = CAS.targetingOptions
    // An age of 0 or below counts as unset and is skipped.
    if (targeting.age > 0) {
        setAge(targeting.age.toString())
    }
    when (targeting.gender) {
        TargetingOptions.GENDER_MALE -> setGender("male")
        TargetingOptions.GENDER_FEMALE -> setGender("female")
    }
    targeting.location?.let { setLocation(it) }
    setParameters(defaultParams())
}.build()

/**
 * Reports revenueUSD when the raw JSON holds a number there. optDouble gives NaN for a missing or
 * non-numeric value, so that case, a null or empty payload, and a parse failure (logged as a
 * warning) all fall through to the argument-less onAdRevenuePaid. Example: rawData
 * {"revenueUSD":0.002} reports 0.002.
 */
internal fun MediationAgent.reportImpressionRevenue(data: ImpressionData?) {
    if (data != null) {
        try {
            if (data.rawData.isNotEmpty()) {
                val revenueUSD = JSONObject(data.rawData).optDouble("revenueUSD")
                if (!revenueUSD.isNaN()) {
                    onAdRevenuePaid(revenueUSD, 0)
                    return
                }
            }
        } catch (t: Throwable) {
            warning(t.toString())
        }
    }
    onAdRevenuePaid()
}

internal fun MediationAgent.reportLoadError(error: AdRequestError) {
    // Only the configuration-error case and the internal-error fallback pass the Yandex
    // description on.
    when (error.code) {
        2 -> onAdFailedToLoad(error.description, AdError.CODE_CONFIGURATION_ERROR)
        3 -> onAdFailedToLoad(AdError.CODE_NO_CONNECTION)
        4 -> onAdFailedToLoad(AdError.CODE_NO_FILL)
        else -> onAdFailedToLoad(error.description, AdError.CODE_INTERNAL_ERROR)
    }
}

internal fun buildAdRequest(): AdRequest = AdRequest.Builder().apply {
    val targeting = CAS.targetingOptions
    if (targeting.age > 0) {
        setAge(targeting.age.toString())
    }
    when (targeting.gender) {
        TargetingOptions.GENDER_MALE -> setGender("male")
        TargetingOptions.GENDER_FEMALE -> setGender("female")
    }
    targeting.location?.let { setLocation(it) }
    // Only this builder applies keywords, as context tags, and it skips an empty set.
    targeting.keywords?.let {
        if (it.isNotEmpty()) {
            setContextTags(it.toList())
        }
    }
    setParameters(defaultParams())
}.build()
