/*
 * Loads an AdMob app open ad for the placement and hands it to the full-screen agent, which keeps
 * it until it is shown or disposed. Show attaches the shared content and paid listeners before
 * presenting it.
 */
package com.velvovik.adapters.admob

import android.app.Activity
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * The app open ad of the unit [adUnit], which the manager's settings name.
 */
internal class AppOpenAgent(adUnit: String) : AdMobFullScreenAgent<AppOpenAd>(adUnit) {

    override fun onRequestMainThread() {
        AppOpenAd.load(context, placementId, buildAdRequest(), object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) = onLoaded(ad)
            override fun onAdFailedToLoad(error: LoadAdError) = reportLoadError(error)
        })
    }

    override fun show(ad: AppOpenAd, activity: Activity) {
        ad.setFullScreenContentCallback(events)
        ad.setOnPaidEventListener(events)
        ad.show(activity)
    }
}
