package com.velvovik.adapters.ironsource

import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.mediation.bidding.BiddingUnit

/**
 * A bid of the SDK's own mediation for the [data] placement name: it bids the network's eCPM of
 * the format, and the winner loads its ad through an agent of that mediation.
 */
internal class IronSourceBiddingUnit(adType: Int, info: MediationInfo, data: String) :
    BiddingUnit(adType, info, data) {

    override fun bid(request: BidRequest) {
        bid = BidResponse(findNetworkECPM(network, type))
        onRequestSuccess()
    }

    override fun initAgent(): MediationAgent = when (type) {
        1 -> LevelPlayBannerAgent(placementId)
        2 -> LevelPlayInterstitialAgent(placementId)
        else -> RewardedVideoListener(placementId)
    }
}
