package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest

/**
 * Rewarded agent: the interstitial agent with a rewarded ad, whose reward completes the ad.
 */
internal class PangleRewardedAgent(slotId: String, markup: String? = null) : PangleInterstitialAgent(slotId, markup) {

    override fun onRequestMainThread() {
        PAGRewardedAd.loadAd(placementId, PAGRewardedRequest().apply { setAdString(markup) }, this)
    }
}
