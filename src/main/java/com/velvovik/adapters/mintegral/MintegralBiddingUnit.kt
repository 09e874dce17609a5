package com.velvovik.adapters.mintegral

import com.mbridge.msdk.mbbid.out.BidListennning
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBridgeIds
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.mediation.bidding.BiddingUnit
import com.cleversolutions.ads.AdError

/**
 * A bid of the Mintegral SDK on the [ids]' unit above the auction's floor: its token is the
 * markup that the agent of the format loads, in a banner of the [bannerSize] for banners.
 */
internal class MintegralBiddingUnit(
    adType: Int,
    info: MediationInfo,
    private val ids: MBridgeIds,
    private val bannerSize: BannerSize?
) : BiddingUnit(adType, info, ids.unitId), BidListennning {

    override fun bid(request: BidRequest) {
        BidManager(ids.placementId, ids.unitId).apply {
            setBidListener(this@MintegralBiddingUnit)
            bid(request.floor)
        }
    }

    override fun onSuccessed(response: BidResponsed) {
        bid = BidResponse(price = response.price.toDouble(), adm = response.bidToken)
        onRequestSuccess()
    }

    override fun onFailed(message: String) {
        onRequestFailed(message, AdError.CODE_NO_FILL, -1)
    }

    override fun initAgent(): MediationAgent =
        if (type == 1) MintegralBannerAgent(ids, bannerSize, adMarkup.orEmpty())
        else MintegralFullscreenAgent(ids, type == 4, adMarkup.orEmpty())
}
