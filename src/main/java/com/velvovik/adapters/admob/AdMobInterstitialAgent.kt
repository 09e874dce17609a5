/*
 * Loads an AdMob interstitial for the placement through the shared full-screen agent, which keeps
 * the loaded ad, and sends load failures through reportLoadError. Listeners are attached only at
 * show time, just before the ad is presented.
 */
package com.velvovik.adapters.admob

import android.app.Activity
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

internal class AdMobInterstitialAgent(adUnit: String) : AdMobFullScreenAgent<InterstitialAd>(adUnit) {

    override fun onRequestMainThread() {
        InterstitialAd.load(context, placementId, buildAdRequest(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) = onLoaded(ad)
            override fun onAdFailedToLoad(error: LoadAdError) = reportLoadError(error)
        })
    }

    override fun show(ad: InterstitialAd, activity: Activity) {
        ad.setFullScreenContentCallback(events)
        ad.setOnPaidEventListener(events)
        ad.show(activity)
    }
}
