/*
 * Rewarded variant of the AppLovin interstitial agent. Each request creates an incentivized
 * interstitial for the zone and preloads it with this agent as the load listener, so the inherited
 * adReceived and error mapping apply. A verified reward reports completion.
 */
package com.velvovik.adapters.applovin

import android.app.Activity
import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdRewardListener
import com.applovin.sdk.AppLovinSdk

/**
 * Rewarded agent: the zone's incentivized interstitial, whose verified reward completes the ad.
 */
internal class AppLovinRewardedAgent(zoneId: String, sdk: AppLovinSdk) :
    AppLovinInterstitialAgent(zoneId, sdk), AppLovinAdRewardListener {

    private var incentivized: AppLovinIncentivizedInterstitial? = null

    override fun disposeAd() {
        super.disposeAd()
        incentivized = null
    }

    override fun requestAd() {
        incentivized = AppLovinIncentivizedInterstitial.create(placementId, sdk).apply {
            preload(this@AppLovinRewardedAgent)
        }
    }

    override fun showAd(activity: Activity) {
        // The agent passes itself as every listener; not-ready is reported only when no
        // incentivized object exists.
        incentivized?.show(activity, this, this, this) ?: onAdNotReadyToShow()
    }

    override fun userRewardVerified(ad: AppLovinAd, response: Map<String, String>) = onAdCompleted()
}
