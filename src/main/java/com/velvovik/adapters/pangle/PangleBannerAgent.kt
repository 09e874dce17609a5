/*
 * Loads a Pangle banner on the main thread from the slot or the bid's markup. When the banner
 * loads, the ad and its banner view are kept and the agent becomes its interaction listener before
 * the load is reported.
 */
package com.velvovik.adapters.pangle

import android.view.View
import com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener
import com.bytedance.sdk.openadsdk.api.PAGLoadListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.velvovik.mediation.MediationBannerAgent

/**
 * Banner agent: the view of the slot's banner, or of the won bid's [markup], until disposeAd
 * destroys the ad.
 */
internal class PangleBannerAgent(slotId: String, private val markup: String? = null) :
    MediationBannerAgent(slotId), PAGLoadListener<PAGBannerAd>, PAGAdInteractionListener {

    override var view: View? = null
    private var ad: PAGBannerAd? = null

    override fun disposeAd() {
        super.disposeAd()
        ad?.destroy()
        ad = null
        view = null
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        // The result arrives at onAdLoaded or onError of this agent.
        PAGBannerAd.loadAd(placementId, PAGBannerRequest(context).apply { setAdString(markup) }, this)
    }

    override fun onAdLoaded(ad: PAGBannerAd) {
        // The ad and its view are stored before the load is reported, so the view is ready as soon
        // as the load is announced.
        this.ad = ad
        ad.setAdInteractionListener(this)
        view = ad.bannerView
        onAdLoaded()
    }

    override fun onError(code: Int, message: String?) {
        // Error 20001 becomes no fill, any code from 40000 to 49999 a configuration error (for
        // example 40006), and every other code an internal error.
        PangleErrorUtils.reportLoadError(this, code, message)
    }
}
