/*
 * Loads AdMob banners on the main thread. Each request destroys the previous AdView and builds a
 * new one for the placement at the agent's size. One BannerEvents object is wired to it for load,
 * click and paid events, and the view then loads the shared request. pause, resume and disposeAd
 * forward to whichever view is current.
 */
package com.velvovik.adapters.admob

import android.view.View
import com.velvovik.mediation.MediationBannerAgent
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.AdSize as GoogleAdSize

/**
 * Banner agent: a new AdView of the banner's size for each request.
 */
internal class AdMobBannerAgent(adUnit: String) : MediationBannerAgent(adUnit) {

    private var adView: AdView? = null

    override val view: View?
        get() = adView

    init {
        isWaitForPayments = true
    }

    override fun requestAd() = requestMainThread()

    override fun onRequestMainThread() {
        // The previous banner is destroyed before the field is replaced, so only one AdView is
        // held at a time.
        adView?.destroy()
        val events = BannerEvents(this)
        // Held before the load, which may call back at once.
        val banner = AdView(context).also { adView = it }
        banner.setAdUnitId(placementId)
        banner.setAdSize(GoogleAdSize(size.width, size.height))
        banner.setAdListener(events)
        banner.setOnPaidEventListener(events)
        banner.loadAd(buildAdRequest())
    }

    override fun resume() {
        adView?.resume()
    }

    override fun pause() {
        adView?.pause()
    }

    override fun disposeAd() {
        super.disposeAd()
        adView?.destroy()
        adView = null
    }
}
