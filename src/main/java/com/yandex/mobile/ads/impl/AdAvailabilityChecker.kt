/*
 * Allows an ad only when sensitive mode is off and an SDK configuration exists with its feature
 * enabled; a null configuration fails the == true check.
 */
package com.yandex.mobile.ads.impl

import android.content.Context

class AdAvailabilityChecker(private val sensitiveModeChecker: SensitiveModeChecker) {
    fun shouldShowAd(context: Context): Boolean {
        val isSensitiveMode = sensitiveModeChecker.isSensitiveModeEnabled(context)
        val sdkConfiguration = SdkConfigurationProvider.getInstance().getConfiguration(context)
        return !isSensitiveMode && sdkConfiguration?.isFeatureEnabled() == true
    }
}
