package com.velvovik.adapters.vungle

import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BiddingUnit
import com.cleversolutions.ads.AdType

/**
 * Bidding unit of a Vungle placement: the agent of its format loads the won bid's markup. The
 * app, publisher and SSP ids are for a bid request, for which the code names no endpoint yet.
 */
internal class VungleBiddingUnit(
    adType: Int,
    info: MediationInfo,
    placementId: String,
    appId: String,
    publisherId: String,
    sspId: String
) : BiddingUnit(adType, info, placementId) {

    override fun initAgent(): MediationAgent = when (adType) {
        AdType.Banner -> VungleBannerAgent(placementId, adMarkup)
        AdType.Interstitial -> VungleInterstitialAgent(placementId, adMarkup)
        else -> VungleRewardedAgent(placementId, adMarkup)
    }
}
