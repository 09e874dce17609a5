/*
 * Loads AppLovin interstitials through the ad service for the zone and keeps the received ad until
 * disposeAd clears it. The agent is its own load, display and click listener, turning AppLovin
 * callbacks into load, shown, closed and clicked events; reportLoadError maps load error codes to
 * AdError codes.
 */
package com.velvovik.adapters.applovin

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.cleversolutions.ads.AdError
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinErrorCodes
import com.applovin.sdk.AppLovinSdk

/**
 * Interstitial agent: loads the zone's next ad through the SDK's ad service and shows it in an
 * interstitial dialog.
 */
internal open class AppLovinInterstitialAgent(zoneId: String, protected val sdk: AppLovinSdk) :
    MediationAgent(zoneId), AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener {

    private var ad: AppLovinAd? = null

    override fun disposeAd() {
        super.disposeAd()
        ad = null
    }

    override fun requestAd() {
        // The result arrives in adReceived or failedToReceiveAd, both on this agent.
        sdk.adService.loadNextAdForZoneId(placementId, this)
    }

    override fun showAd(activity: Activity) {
        val ad = ad ?: return onAdNotReadyToShow()
        // A new interstitial dialog is created for each show, bound to the given activity.
        AppLovinInterstitialAd.create(sdk, activity).apply {
            setAdDisplayListener(this@AppLovinInterstitialAgent)
            setAdClickListener(this@AppLovinInterstitialAgent)
            showAndRender(ad)
        }
    }

    override fun adReceived(ad: AppLovinAd) {
        // Stored before the load is reported, so any showAd after the event finds it.
        this.ad = ad
        onAdLoaded()
    }

    override fun failedToReceiveAd(errorCode: Int) = reportLoadError(errorCode)

    override fun adDisplayed(ad: AppLovinAd) = onAdShown()

    override fun adHidden(ad: AppLovinAd) = onAdClosed()

    override fun adClicked(ad: AppLovinAd) = onAdClicked()
}

/**
 * No connection, no fill and an unknown zone (an invalid configuration) keep their meaning.
 */
internal fun MediationAgent.reportLoadError(errorCode: Int) = onAdFailedToLoad(when (errorCode) {
    // For example, NO_FILL becomes CODE_NO_FILL (3); any unlisted code falls to
    // CODE_INTERNAL_ERROR (0).
    AppLovinErrorCodes.NO_NETWORK -> AdError.CODE_NO_CONNECTION
    AppLovinErrorCodes.NO_FILL -> AdError.CODE_NO_FILL
    AppLovinErrorCodes.INVALID_ZONE -> AdError.CODE_CONFIGURATION_ERROR
    else -> AdError.CODE_INTERNAL_ERROR
})
