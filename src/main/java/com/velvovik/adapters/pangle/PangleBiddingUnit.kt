package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.mediation.bidding.BiddingUnit

/**
 * A Pangle bid on the [slotId]: the network's eCPM of the format, with the SDK's bidding token as
 * the ad string that the agent of the format loads.
 */
internal class PangleBiddingUnit(adType: Int, info: MediationInfo, slotId: String) :
    BiddingUnit(adType, info, slotId) {

    override fun bid(request: BidRequest) {
        bid = BidResponse(price = findNetworkECPM(network, type), adm = PAGSdk.getBiddingToken(placementId))
        onRequestSuccess()
    }

    override fun initAgent(): MediationAgent = when (type) {
        1 -> PangleBannerAgent(placementId, adMarkup)
        2 -> PangleInterstitialAgent(placementId, adMarkup)
        else -> PangleRewardedAgent(placementId, adMarkup)
    }
}
