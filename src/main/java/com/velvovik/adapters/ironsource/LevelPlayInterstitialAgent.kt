/*
 * Loads and shows an interstitial of the SDK's own mediation, with load and show events arriving
 * through the callbacks of LevelPlayAgent.
 */
package com.velvovik.adapters.ironsource

import android.app.Activity
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener

/** Interstitial of the SDK's own mediation. */
internal class LevelPlayInterstitialAgent(placement: String) : LevelPlayAgent(placement),
    LevelPlayInterstitialListener {

    override fun onRequestMainThread() {
        // The SDK keeps one interstitial listener, so this agent takes it over before each load.
        IronSource.setLevelPlayInterstitialListener(this)
        IronSource.loadInterstitial()
    }

    override fun showAd(activity: Activity) = IronSource.showInterstitial(placementId)
}
