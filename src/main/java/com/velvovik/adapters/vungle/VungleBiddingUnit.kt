package com.velvovik.adapters.vungle

import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.mediation.bidding.BiddingUnit
import com.vungle.ads.VungleAds
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdType

/**
 * Bidding unit of a Vungle placement: it bids the network's eCPM of the format with the SDK's
 * bidding token, which the agent of its format loads when the bid wins.
 */
internal class VungleBiddingUnit(
    adType: Int,
    info: MediationInfo,
    placementId: String,
    appId: String,
    publisherId: String,
    sspId: String
) : BiddingUnit(adType, info, placementId) {

    override fun bid(request: BidRequest) {
        val token = VungleAds.getBiddingToken(request.context ?: contextService.context)
            ?: return onRequestFailed("No bidding token", AdError.CODE_CONFIGURATION_ERROR, -1)
        bid = BidResponse(price = findNetworkECPM(network, type), adm = token)
        onRequestSuccess()
    }

    override fun initAgent(): MediationAgent = when (adType) {
        AdType.Banner -> VungleBannerAgent(placementId, adMarkup)
        AdType.Interstitial -> VungleInterstitialAgent(placementId, adMarkup)
        else -> VungleRewardedAgent(placementId, adMarkup)
    }
}
