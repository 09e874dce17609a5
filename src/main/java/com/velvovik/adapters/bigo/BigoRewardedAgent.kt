package com.velvovik.adapters.bigo

import sg.bigo.ads.api.AdRequest
import sg.bigo.ads.api.RewardVideoAdLoader

/**
 * Rewarded agent: the interstitial agent with a reward video ad, whose reward completes the ad.
 */
internal class BigoRewardedAgent(slotId: String, bid: String? = null) : BigoInterstitialAgent(slotId, bid) {

    override fun onRequestMainThread() {
        RewardVideoAdLoader(this).loadAd(AdRequest(placementId, bid))
    }
}
