/*
 * Loads and shows a Unity ad by placement id, with this agent as both the load and the show
 * listener. Unity's callbacks become the agent's loaded, failed, shown, clicked, completed and
 * closed reports. requestAd calls UnityAds.load directly rather than going through
 * requestMainThread.
 */
package com.velvovik.adapters.unity

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.cleversolutions.ads.AdError
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds

/**
 * Interstitial and rewarded agent: Unity loads and shows by placement id, and a show that
 * completes earns the reward (only a rewarded ad passes it on).
 */
internal class UnityFullscreenAgent(placement: String) : MediationAgent(placement),
    IUnityAdsLoadListener, IUnityAdsShowListener {

    override fun requestAd() {
        UnityAds.load(placementId, this)
    }

    override fun showAd(activity: Activity) {
        UnityAds.show(activity, placementId, this)
    }

    override fun onUnityAdsAdLoaded(placementId: String?) {
        onAdLoaded()
    }

    override fun onUnityAdsFailedToLoad(
        placementId: String?,
        error: UnityAds.UnityAdsLoadError?,
        message: String?
    ) {
        // NO_FILL maps to no fill and INVALID_ARGUMENT to a configuration error. Any other error,
        // or a null one, maps to an internal error.
        onAdFailedToLoad(message, when (error) {
            UnityAds.UnityAdsLoadError.NO_FILL -> AdError.CODE_NO_FILL
            UnityAds.UnityAdsLoadError.INVALID_ARGUMENT -> AdError.CODE_CONFIGURATION_ERROR
            else -> AdError.CODE_INTERNAL_ERROR
        })
    }

    override fun onUnityAdsShowFailure(
        placementId: String?,
        error: UnityAds.UnityAdsShowError?,
        message: String?
    ) {
        // The exception's text is the message and the error's name joined by a space.
        onAdFailedToShow(Exception("$message ${error?.name}"))
    }

    override fun onUnityAdsShowStart(placementId: String?) {
        onAdShown()
    }

    override fun onUnityAdsShowClick(placementId: String?) {
        onAdClicked()
    }

    override fun onUnityAdsShowComplete(
        placementId: String?,
        state: UnityAds.UnityAdsShowCompletionState?
    ) {
        // Completion is reported only for a COMPLETED show, so a skipped show only closes. Closed
        // is always reported last, after any completion.
        if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
            onAdCompleted()
        }
        onAdClosed()
    }
}
