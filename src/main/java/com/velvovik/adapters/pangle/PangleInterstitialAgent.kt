/*
 * Loads a Pangle interstitial on the main thread and keeps the loaded ad. The ad is shown with
 * this agent as its interaction listener, and the show, dismiss and reward callbacks become shown,
 * closed and completed. The rewarded agent reuses all of this and replaces only the load.
 */
package com.velvovik.adapters.pangle

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.PAGLoadListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.velvovik.mediation.MediationAgent

/**
 * Interstitial agent: the slot's ad, or the won bid's [markup] when one is given, held from its
 * load until disposeAd. The reward callback is heard only from a rewarded ad.
 */
internal open class PangleInterstitialAgent(slotId: String, protected val markup: String? = null) :
    MediationAgent(slotId), PAGLoadListener<PAGInterstitialAd>, PAGRewardedAdInteractionListener {

    private var ad: PAGInterstitialAd? = null

    override fun disposeAd() {
        super.disposeAd()
        ad = null
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        PAGInterstitialAd.loadAd(placementId, PAGInterstitialRequest().apply { setAdString(markup) }, this)
    }

    override fun showAd(activity: Activity) {
        // Without a loaded ad, as before the load finishes or after disposeAd, the show ends as
        // not ready.
        val ad = ad ?: return onAdNotReadyToShow()
        // The interaction listener is attached right before show, so the shown, closed and reward
        // events reach this agent.
        ad.setAdInteractionListener(this)
        ad.show(activity)
    }

    override fun onAdLoaded(ad: PAGInterstitialAd) {
        this.ad = ad
        // The ad is kept before the load is reported, so a show called right after the report
        // finds it.
        onAdLoaded()
    }

    override fun onError(code: Int, message: String?) {
        PangleErrorUtils.reportLoadError(this, code, message)
    }

    override fun onAdShowed() {
        onAdShown()
    }

    override fun onAdDismissed() {
        onAdClosed()
    }

    override fun onUserEarnedReward() {
        onAdCompleted()
    }
}
