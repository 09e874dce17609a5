package com.velvovik.adapters.admob

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velvovik.adapters.google.R
import com.velvovik.mediation.MediationBannerAgent
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * Banner agent that renders a native ad into the template of the banner's size.
 */
internal class AdMobNativeBannerAgent(nativeId: String) : MediationBannerAgent(nativeId),
    NativeAd.OnNativeAdLoadedListener {

    override var view: View? = null
    private var nativeAd: NativeAd? = null
    private val events = BannerEvents(this)

    init {
        isWaitForPayments = true
    }

    override fun requestAd() = requestMainThread()

    override fun onRequestMainThread() {
        AdLoader.Builder(context, placementId)
            .forNativeAd(this)
            .withAdListener(events)
            .build()
            .loadAd(buildAdRequest())
    }

    override fun onNativeAdLoaded(ad: NativeAd) {
        ad.setOnPaidEventListener(events)
        nativeAd = ad
        view = render(ad)
        onAdLoaded()
    }

    /**
     * The template: icon and text for a banner, text and a button for a leaderboard, all assets
     * for a medium rectangle, and text alone for any other size. A template binds the assets it
     * has.
     */
    private fun render(ad: NativeAd): View {
        val layout = when (sizeId) {
            0 -> R.layout.ad_mob_native_banner_template_icon_text_layout
            1 -> R.layout.ad_mob_native_banner_template_text_cta_layout
            2 -> R.layout.ad_mob_native_banner_template_rect_layout
            else -> R.layout.ad_mob_native_banner_template_basic_layout
        }
        val adView = LayoutInflater.from(context).inflate(layout, null) as NativeAdView
        adView.setHeadlineView(adView.findViewById<TextView>(R.id.ad_headline)?.apply { text = ad.headline })
        adView.setBodyView(adView.findViewById<TextView>(R.id.ad_body)?.apply { text = ad.body })
        adView.setCallToActionView(adView.findViewById<TextView>(R.id.ad_call_to_action)?.apply { text = ad.callToAction })
        adView.setIconView(adView.findViewById<ImageView>(R.id.ad_app_icon)?.apply { setImageDrawable(ad.icon?.drawable) })
        adView.setMediaView(adView.findViewById(R.id.ad_media))
        adView.setNativeAd(ad)
        return adView
    }

    override fun disposeAd() {
        super.disposeAd()
        nativeAd?.destroy()
        nativeAd = null
        view = null
    }
}
