/*
 * Loads a Vungle banner on the main thread, with the size chosen from the agent's size id. The
 * banner's view becomes the agent's view once Vungle reports the load, and disposeAd finishes the
 * ad and clears both the ad and the view.
 */
package com.velvovik.adapters.vungle

import android.view.View
import com.velvovik.mediation.MediationBannerAgent
import com.vungle.ads.BannerAd
import com.vungle.ads.BannerAdSize
import com.vungle.ads.BaseAd
import com.vungle.ads.BaseAdListener
import com.vungle.ads.VungleError

/**
 * Banner agent: the Vungle banner of the closest standard size, loaded from the placement or the
 * won bid's [markup].
 */
internal class VungleBannerAgent(placement: String, private val markup: String?) :
    MediationBannerAgent(placement), BaseAdListener {

    override var view: View? = null
    private var ad: BannerAd? = null

    override fun disposeAd() {
        super.disposeAd()
        ad?.finishAd()
        ad = null
        view = null
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        // Size id 1 gives a leaderboard, 2 an MREC, and any other id the standard banner.
        val adSize = when (sizeId) {
            1 -> BannerAdSize.BANNER_LEADERBOARD
            2 -> BannerAdSize.VUNGLE_MREC
            else -> BannerAdSize.BANNER
        }
        ad = BannerAd(context, placementId, adSize).apply {
            adListener = this@VungleBannerAgent
            load(markup)
        }
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        // The cast holds because this listener is only set on the BannerAd made in
        // onRequestMainThread.
        view = (baseAd as BannerAd).bannerView
        onAdLoaded()
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        // The error is mapped by the VungleError extension reportLoadError.
        reportLoadError(adError)
    }

    override fun onAdClicked(baseAd: BaseAd) {
        onAdClicked()
    }
}
