package com.velvovik.adapters.vungle

import android.view.View
import com.velvovik.internal.applyNativeAdLayout
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.sdk.nativead.CASNativeView
import com.vungle.ads.BaseAd
import com.vungle.ads.BaseAdListener
import com.vungle.ads.NativeAd
import com.vungle.ads.VungleError

/**
 * Banner agent that renders a Vungle native ad into the native banner layout of its size. The
 * layout's clickable views are registered with the ad when the view is built and bound.
 */
internal class VungleNativeBannerAgent(placement: String, private val markup: String?) :
    MediationBannerAgent(placement), BaseAdListener {

    override var view: View? = null
    private var ad: NativeAd? = null

    override fun disposeAd() {
        super.disposeAd()
        ad = null
        view = null
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        ad = NativeAd(context, placementId).apply {
            adListener = this@VungleNativeBannerAgent
            load(markup)
        }
    }

    /**
     * The native assets become the content of a native view laid out for the banner size and
     * bound to it. The view is set before the load is reported, since a banner without a view is
     * not cached, and a refresh by this agent presents it without calling create.
     */
    override fun onAdLoaded(baseAd: BaseAd) {
        val ad = baseAd as NativeAd
        val content = object : MediationNativeAdContent() {
            override fun trackView(view: CASNativeView) {
                ad.registerViewForInteraction(view, view.clickableViews)
            }
        }.apply {
            headline = ad.adTitle
            body = ad.adBodyText
            callToAction = ad.adCallToActionText
        }
        view = CASNativeView(context).apply { applyNativeAdLayout(content, size); setNativeAd(content) }
        onAdLoaded()
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        reportLoadError(adError)
    }

    override fun onAdClicked(baseAd: BaseAd) {
        onAdClicked()
    }
}
