package com.velvovik.adapters.bigo

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.cleversolutions.ads.AdError as CASAdError
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.AdRequest
import sg.bigo.ads.api.InterstitialAd
import sg.bigo.ads.api.InterstitialAdLoader
import sg.bigo.ads.api.RewardAdInteractionListener

/**
 * Interstitial agent: the slot's ad, or the won [bid]'s when one is given, held from its load
 * until disposeAd. The reward callback is heard only from a rewarded ad.
 */
internal open class BigoInterstitialAgent(slotId: String, protected val bid: String? = null) :
    MediationAgent(slotId), AdLoadListener<InterstitialAd>, RewardAdInteractionListener {

    private var ad: InterstitialAd? = null

    override fun disposeAd() {
        super.disposeAd()
        ad?.destroy()
        ad = null
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        InterstitialAdLoader(this).loadAd(AdRequest(placementId, bid))
    }

    override fun showAd(activity: Activity) {
        val ad = ad ?: return onAdNotReadyToShow()
        ad.setAdInteractionListener(this)
        ad.show()
    }

    override fun onAdLoaded(ad: InterstitialAd) {
        this.ad = ad
        onAdLoaded()
    }

    override fun onError(error: AdError) {
        reportLoadError(error)
    }

    override fun onAdImpression() {
        onAdShown()
    }

    override fun onAdRewarded() {
        onAdCompleted()
    }
}

/**
 * An invalid request is an invalid configuration, no ad to serve is no fill.
 */
internal fun MediationAgent.reportLoadError(error: AdError) {
    onAdFailedToLoad(error.message, when (error.code) {
        AdError.ERROR_CODE_NO_FILL -> CASAdError.CODE_NO_FILL
        AdError.ERROR_CODE_INVALID_REQUEST -> CASAdError.CODE_CONFIGURATION_ERROR
        else -> CASAdError.CODE_INTERNAL_ERROR
    })
}
