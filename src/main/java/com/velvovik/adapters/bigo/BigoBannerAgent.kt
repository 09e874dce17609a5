/*
 * Loads a Bigo banner on the main thread for the slot, using the bid markup when one is given, and
 * exposes the loaded ad's view. The agent is both load and interaction listener; disposeAd
 * destroys the ad and clears the view.
 */
package com.velvovik.adapters.bigo

import android.view.View
import com.velvovik.mediation.MediationBannerAgent
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.AdRequest
import sg.bigo.ads.api.BannerAd
import sg.bigo.ads.api.BannerAdLoader

/**
 * Banner agent: the view of the slot's banner, or of the won [bid]'s, until disposeAd destroys
 * the ad.
 */
internal class BigoBannerAgent(slotId: String, private val bid: String? = null) :
    MediationBannerAgent(slotId), AdLoadListener<BannerAd>, AdInteractionListener {

    override var view: View? = null
    private var ad: BannerAd? = null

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
        BannerAdLoader(context, this).loadAd(AdRequest(placementId, bid))
    }

    override fun onAdLoaded(ad: BannerAd) {
        // The ad is stored, its listener set and its view taken before the load is reported, so
        // the view is ready when the event fires.
        this.ad = ad
        ad.setAdInteractionListener(this)
        view = ad.adView()
        onAdLoaded()
    }

    override fun onError(error: AdError) {
        reportLoadError(error)
    }
}
