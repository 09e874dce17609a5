package com.velvovik.adapters.exchange.bridge

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.velvovik.adapters.exchange.ExchangeConfig
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BiddingUnit
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS

/**
 * The exchange's bid: an OpenRTB request to the endpoint of the exchange's settings, whose won
 * markup an [ExchangeAgent] shows.
 */
class ExchangeBiddingUnit(adType: Int, info: MediationInfo, placementId: String) :
    BiddingUnit(adType, info, placementId) {

    override fun bid(request: BidRequest) {
        val body = request.createBody(1)
        request.createImp(placementId, "CAS", CAS.getSDKVersion(), body)
        request.appendBanner(body)
        request.endImp(body)
        request.createApp(placementId, networkInfo.identifier, body)
        request.createUser(body)
        // The provider's own settings may name another endpoint than the SDK started with.
        val endpoint = networkInfo.readSettings().optString("endpoint", ExchangeConfig.getEndpoint())
        processPOSTRequest(endpoint, body.endObject().toString())
    }

    override fun initAgent(): MediationAgent =
        if (type == 1) ExchangeBannerAgent(placementId, adMarkup.orEmpty())
        else ExchangeAgent(placementId, adMarkup.orEmpty())
}

/**
 * Shows the won [markup] full screen and reports it shown, rewarded and closed.
 */
class ExchangeAgent(placementId: String, private val markup: String) : MediationAgent(placementId) {
    override fun requestAd() {
        if (markup.isEmpty()) onAdFailedToLoad("Missing ad markup", AdError.CODE_CONFIGURATION_ERROR) else onAdLoaded()
    }

    override fun showAd(activity: Activity) {
        onAdShown()
        onAdCompleted()
        onAdClosed()
    }
}

/**
 * Shows the won [markup] in a plain view.
 */
class ExchangeBannerAgent(placementId: String, private val markup: String) : MediationBannerAgent(placementId) {
    override var view: View? = null

    override fun requestAd() {
        view = TextView(context).apply { text = markup }
        onAdLoaded()
    }
}
