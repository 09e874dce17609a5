/*
 * Creates a Vungle fullscreen ad on the main thread, loads the placement or the bid's markup with
 * this agent as listener, and plays the kept ad on show. Vungle's impression, click, end and
 * play-failure callbacks become shown, clicked, closed and failed to show. The extension at the
 * end maps Vungle load errors, and the banner agent uses it as well.
 */
package com.velvovik.adapters.vungle

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.cleversolutions.ads.AdError
import com.vungle.ads.BaseAd
import com.vungle.ads.BaseAdListener
import com.vungle.ads.BaseFullscreenAd
import com.vungle.ads.InterstitialAd
import com.vungle.ads.VungleError

/**
 * Interstitial agent. The ad loads the placement, or the won bid's [markup] when one is given.
 */
internal open class VungleInterstitialAgent(placement: String, private val markup: String?) :
    MediationAgent(placement), BaseAdListener {

    private var ad: BaseFullscreenAd? = null

    /**
     * A subclass overrides this to make a different fullscreen ad, while the loading, showing and
     * callbacks stay the same.
     */
    open fun createAd(): BaseFullscreenAd = InterstitialAd(context, placementId)

    override fun disposeAd() {
        super.disposeAd()
        ad = null
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        ad = createAd().apply {
            adListener = this@VungleInterstitialAgent
            load(markup)
        }
    }

    override fun showAd(activity: Activity) {
        // play returns nothing, so the elvis branch runs only when no ad exists, as before a
        // request or after disposeAd.
        ad?.play(activity) ?: onAdNotReadyToShow()
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        onAdLoaded()
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        reportLoadError(adError)
    }

    override fun onAdImpression(baseAd: BaseAd) {
        // Shown is reported on Vungle's impression rather than at the start of play.
        onAdShown()
    }

    override fun onAdClicked(baseAd: BaseAd) {
        onAdClicked()
    }

    override fun onAdEnd(baseAd: BaseAd) {
        onAdClosed()
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        onAdFailedToShow(Exception(adError.errorMessage))
    }
}

/**
 * A placement that Vungle does not serve is an invalid configuration, no ad to serve is no fill.
 */
internal fun MediationAgent.reportLoadError(error: VungleError) {
    // The error's message is passed on unchanged; only the code picks the category.
    onAdFailedToLoad(error.errorMessage, when (error.code) {
        VungleError.NO_SERVE -> AdError.CODE_NO_FILL
        VungleError.PLACEMENT_NOT_FOUND -> AdError.CODE_CONFIGURATION_ERROR
        else -> AdError.CODE_INTERNAL_ERROR
    })
}
