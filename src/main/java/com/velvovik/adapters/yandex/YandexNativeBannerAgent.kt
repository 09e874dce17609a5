/*
 * Loads a Yandex native ad and renders it into a banner view for the mediation layer. The request
 * is built from CAS targeting on the main thread, and a NativeAdLoader reports back to this agent.
 * On load, rendering is posted to the main thread. The ad is rejected if its media needs more
 * height than the banner size; otherwise the view and renderer are kept until disposeAd clears
 * them.
 */
package com.velvovik.adapters.yandex

import android.view.View
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.TargetingOptions
import com.cleversolutions.ads.android.CAS
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdEventListener
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration

class YandexNativeBannerAgent(placement: String) : MediationBannerAgent(placement),
    NativeAdLoadListener, NativeAdEventListener {

    override var view: View? = null
    private var renderer: NativeAdRenderer? = null
    private var loader: NativeAdLoader? = null

    init {
        isWaitForPayments = true
    }

    /**
     * Base cleanup runs first, then the loader, renderer and view are dropped so this agent no
     * longer holds the loaded ad.
     */
    override fun disposeAd() {
        super.disposeAd()
        renderer = null
        loader = null
        view = null
    }

    /**
     * Only age, gender and location are applied here; keywords and the shared adapter parameters
     * are not.
     */
    override fun onRequestMainThread() {
        val requestConfig = NativeAdRequestConfiguration.Builder(placementId)
            .setShouldLoadImagesAutomatically(true)
        val targeting = CAS.targetingOptions
        if (targeting.age > 0) {
            requestConfig.setAge(targeting.age.toString())
        }
        when (targeting.gender) {
            TargetingOptions.GENDER_MALE -> requestConfig.setGender("male")
            TargetingOptions.GENDER_FEMALE -> requestConfig.setGender("female")
        }
        targeting.location?.let { requestConfig.setLocation(it) }
        // The loader is stored in a field, so this agent keeps a reference to it while the load
        // runs.
        loader = NativeAdLoader(context).apply {
            setNativeAdLoadListener(this@YandexNativeBannerAgent)
            loadAd(requestConfig.build())
        }
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        reportLoadError(error)
    }

    override fun onAdLoaded(ad: NativeAd) {
        ad.setNativeAdEventListener(this)
        // Captured before posting, so the block renders with the context present when the ad
        // loaded.
        val context = context
        CASHandler.main(10) {
            val renderer = NativeAdRenderer(ad, context)
            // Example: if the media needs 300 height and the banner size is 250 high, the load is
            // reported as failed and no view is kept.
            if (renderer.mediaContentHeightRequired > size.height) {
                onAdFailedToLoad("An ad has been loaded that does not meet the requirements " +
                        "for display", AdError.CODE_INTERNAL_ERROR, 10_000)
            } else {
                view = renderer.loadAdToView(this@YandexNativeBannerAgent, size)
                // The renderer is kept only when it produced a view; otherwise view stays null.
                if (view != null) {
                    this.renderer = renderer
                }
            }
        }
    }

    override fun onImpression(impressData: ImpressionData?) {
        reportImpressionRevenue(impressData)
    }

    override fun onLeftApplication() {
    }

    override fun onReturnedToApplication() {
    }

    override fun requestAd() {
        requestMainThread()
    }
}
