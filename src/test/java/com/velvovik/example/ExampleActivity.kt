package com.velvovik.example

import android.app.Activity
import android.os.Bundle
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.LastPageAdContent
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS

/**
 * The host app of the library: builds a manager, uses each format and prints each result it
 * receives.
 */
class ExampleActivity : Activity() {
    val lines = ArrayList<String>()
    lateinit var manager: MediationManager

    fun print(line: String) {
        synchronized(lines) { lines.add(line) }
        println("example: $line")
    }

    fun callback(format: String) = object : AdPaidCallback {
        override fun onShown(ad: AdStatusHandler) = print("$format shown: ${ad.network}")
        override fun onShowFailed(message: String) = print("$format show failed: $message")
        override fun onClicked() = print("$format clicked")
        override fun onComplete() = print("$format complete")
        override fun onClosed() = print("$format closed")
        override fun onAdRevenuePaid(ad: AdStatusHandler) = print("$format paid: ${ad.cpm}")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        manager = CAS.buildManager()
            .withManagerId("demo")
            .withTestAdMode(true)
            .withCompletionListener {
                print("initialized: error=${it.error} manager=${it.manager.getManagerID()}")
            }
            .initialize(this)
        manager.onAdLoadEvent.add(object : AdLoadCallback {
            override fun onAdLoaded(type: AdType) = print("$type loaded")
            override fun onAdFailedToLoad(type: AdType, error: String?) = print("$type failed to load: $error")
        })
    }

    /** Full-screen ads: the first show comes before any load. */
    fun useFullScreenAds() {
        manager.showInterstitial(this, callback("Interstitial"))
        manager.lastPageAdContent = LastPageAdContent(
            headline = "Example app", adText = "Try the example", destinationURL = "https://example.com"
        )
        manager.loadInterstitial()
        manager.loadRewardedAd()
    }

    /** Checks the integration: the report goes to the log. */
    fun checkIntegration() = CAS.validateIntegration(this)
}
