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
 * layout's clickable views are registered with the ad when create binds it.
 */
internal class VungleNativeBannerAgent(placement: String, private val markup: String?) :
    MediationBannerAgent(placement), BaseAdListener {

    override var view: View? = null
    private var ad: NativeAd? = null
    private var content: MediationNativeAdContent? = null

    override fun disposeAd() {
        super.disposeAd()
        ad = null
        content = null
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

    override fun create() {
        val content = content ?: return
        (view as? CASNativeView)?.setNativeAd(content)
    }

    /**
     * The native assets become the content of a native view laid out for the banner size. The
     * view is set before the load is reported, since a banner without a view is not cached.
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
        this.content = content
        view = CASNativeView(context).apply { applyNativeAdLayout(content, size) }
        onAdLoaded()
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        reportLoadError(adError)
    }

    override fun onAdClicked(baseAd: BaseAd) {
        onAdClicked()
    }
}
