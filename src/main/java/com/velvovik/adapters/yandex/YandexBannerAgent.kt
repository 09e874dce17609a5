package com.velvovik.adapters.yandex

import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.sdk.base.CASHandler
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData

/**
 * Banner agent. Each request makes a new BannerAdView of the agent's size, held until disposeAd.
 */
internal class YandexBannerAgent(placement: String) : MediationBannerAgent(placement),
    BannerAdEventListener {

    override var view: BannerAdView? = null

    init {
        isWaitForPayments = true
    }

    override fun disposeAd() {
        super.disposeAd()
        view?.let { CASHandler.main { it.destroy() } }
        view = null
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        // The view is kept before the load, so an ad reported loaded at once counts as cached.
        val view = BannerAdView(context)
        this.view = view
        view.setAdUnitId(placementId)
        view.setAdSize(BannerAdSize.fixedSize(context, size.width, size.height))
        view.setBannerAdEventListener(this)
        view.loadAd(buildAdRequest())
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        reportLoadError(error)
    }

    override fun onImpression(impressionData: ImpressionData?) {
        reportImpressionRevenue(impressionData)
    }

    override fun onLeftApplication() {
    }

    override fun onReturnedToApplication() {
    }
}
