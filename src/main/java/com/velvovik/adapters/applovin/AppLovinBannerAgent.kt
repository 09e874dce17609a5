package com.velvovik.adapters.applovin

import android.view.View
import com.velvovik.mediation.MediationBannerAgent
import com.applovin.adview.AppLovinAdView
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk

/**
 * Banner agent: a new ad view of the zone for each request, a leaderboard for that size and a
 * banner otherwise.
 */
internal class AppLovinBannerAgent(zoneId: String, private val sdk: AppLovinSdk) :
    MediationBannerAgent(zoneId), AppLovinAdLoadListener, AppLovinAdClickListener {

    private var adView: AppLovinAdView? = null

    override val view: View?
        get() = adView

    override fun requestAd() = requestMainThread()

    override fun onRequestMainThread() {
        adView?.destroy()
        val adSize = if (sizeId == 1) AppLovinAdSize.LEADER else AppLovinAdSize.BANNER
        // Held before the load, which may call back at once.
        val banner = AppLovinAdView(sdk, adSize, placementId, context).also { adView = it }
        banner.setAdLoadListener(this)
        banner.setAdClickListener(this)
        banner.loadNextAd()
    }

    override fun disposeAd() {
        super.disposeAd()
        adView?.destroy()
        adView = null
    }

    override fun adReceived(ad: AppLovinAd) = onAdLoaded()

    override fun failedToReceiveAd(errorCode: Int) = reportLoadError(errorCode)

    override fun adClicked(ad: AppLovinAd) = onAdClicked()
}
