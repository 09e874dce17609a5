package com.velvovik.adapters.bigo

import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.mediation.bidding.BiddingUnit
import sg.bigo.ads.BigoAdSdk

/**
 * A Bigo bid on the settings' [slotId]: the network's eCPM of the format, with
 * the SDK's bidder token as the bid that the agent of the format loads.
 */
internal class BigoBiddingUnit(adType: Int, info: MediationInfo, slotId: String) :
    BiddingUnit(adType, info, slotId) {

    override fun bid(request: BidRequest) {
        bid = BidResponse(price = findNetworkECPM(network, type), adm = BigoAdSdk.getBidderToken(placementId))
        onRequestSuccess()
    }

    override fun initAgent(): MediationAgent = when (type) {
        1 -> BigoBannerAgent(placementId, adMarkup)
        2 -> BigoInterstitialAgent(placementId, adMarkup)
        else -> BigoRewardedAgent(placementId, adMarkup)
    }
}
