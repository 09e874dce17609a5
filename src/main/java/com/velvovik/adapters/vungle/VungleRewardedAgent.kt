package com.velvovik.adapters.vungle

import com.vungle.ads.BaseAd
import com.vungle.ads.BaseFullscreenAd
import com.vungle.ads.RewardedAd
import com.vungle.ads.RewardedAdListener

/**
 * Rewarded agent: the interstitial agent with a rewarded ad, whose reward completes the ad.
 */
internal class VungleRewardedAgent(placement: String, markup: String?) :
    VungleInterstitialAgent(placement, markup), RewardedAdListener {

    override fun createAd(): BaseFullscreenAd = RewardedAd(context, placementId)

    override fun onAdRewarded(baseAd: BaseAd) {
        onAdCompleted()
    }
}
