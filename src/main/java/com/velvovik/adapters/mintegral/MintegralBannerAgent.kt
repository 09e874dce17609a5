package com.velvovik.adapters.mintegral

import com.mbridge.msdk.out.BannerAdListener
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeIds
import com.velvovik.mediation.MediationBannerAgent
import com.cleversolutions.ads.AdError

/**
 * Banner agent of a won bid: a banner view of the [bannerSize] loads the bid's [token] and is the
 * agent's view until disposeAd releases it.
 */
internal class MintegralBannerAgent(
    private val ids: MBridgeIds,
    private val bannerSize: BannerSize?,
    private val token: String
) : MediationBannerAgent(ids.unitId), BannerAdListener {

    override var view: MBBannerView? = null

    override fun disposeAd() {
        super.disposeAd()
        view?.release()
        view = null
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        // The view is kept before the load, so an ad reported loaded at once counts as cached.
        val view = MBBannerView(context)
        this.view = view
        view.init(bannerSize, ids.placementId, ids.unitId)
        view.setBannerAdListener(this)
        view.loadFromBid(token)
    }

    override fun onLoadSuccessed(ids: MBridgeIds) {
        onAdLoaded()
    }

    override fun onLoadFailed(ids: MBridgeIds, message: String?) {
        onAdFailedToLoad(message, AdError.CODE_NO_FILL)
    }

    override fun onClick(ids: MBridgeIds) {
        onAdClicked()
    }
}
