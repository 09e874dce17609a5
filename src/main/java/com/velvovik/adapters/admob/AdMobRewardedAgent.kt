/*
 * Loads an AdMob rewarded ad the same way as the interstitial, with the full-screen agent holding
 * the loaded ad. At show time the shared events listen for display and revenue, and the
 * earned-reward callback marks the ad completed.
 */
package com.velvovik.adapters.admob

import android.app.Activity
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

internal class AdMobRewardedAgent(adUnit: String) : AdMobFullScreenAgent<RewardedAd>(adUnit) {

    override fun onRequestMainThread() {
        RewardedAd.load(context, placementId, buildAdRequest(), object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) = onLoaded(ad)
            override fun onAdFailedToLoad(error: LoadAdError) = reportLoadError(error)
        })
    }

    /** Any reward counts as completion. */
    override fun show(ad: RewardedAd, activity: Activity) {
        ad.setFullScreenContentCallback(events)
        ad.setOnPaidEventListener(events)
        ad.show(activity) { onAdCompleted() }
    }
}
