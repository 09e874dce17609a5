/*
 * Loads a Yandex interstitial through an InterstitialAdLoader on the main thread, keeps the ad
 * that the loader delivers, and shows it with this agent as its event listener. Load failures,
 * impressions with revenue, show failures and dismissal are forwarded to the mediation agent's
 * callbacks. disposeAd drops both the loader and the ad, so isAdCached turns false until the next
 * load.
 */
package com.velvovik.adapters.yandex

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader

/**
 * Interstitial agent. The loaded InterstitialAd is held from onAdLoaded until disposeAd.
 */
internal class YandexInterstitialAgent(placement: String) : MediationAgent(placement),
    InterstitialAdLoadListener, InterstitialAdEventListener {

    /**
     * Held from the request until disposeAd, while it carries this agent as its load listener.
     */
    private var loader: InterstitialAdLoader? = null
    private var interstitialAd: InterstitialAd? = null

    init {
        isWaitForPayments = true
        isShowWithoutNetwork = false
    }

    /**
     * The base state alone is not enough: a loaded ad must also be held, so after disposeAd this
     * is false.
     */
    override fun isAdCached(): Boolean {
        return super.isAdCached() && interstitialAd != null
    }

    override fun disposeAd() {
        super.disposeAd()
        loader = null
        interstitialAd = null
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        loader = InterstitialAdLoader(context).apply {
            setAdLoadListener(this@YandexInterstitialAgent)
            loadAd(buildRequestConfiguration(placementId))
        }
    }

    /**
     * With no loaded ad the show reports not-ready and returns.
     */
    override fun showAd(activity: Activity) {
        val ad = interstitialAd
        if (ad == null) {
            onAdNotReadyToShow()
            return
        }
        // The event listener is attached just before show, so impression, show failure and
        // dismissal reach this agent.
        ad.setAdEventListener(this)
        ad.show(activity)
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        reportLoadError(error)
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        this.interstitialAd = interstitialAd
        onAdLoaded()
    }

    override fun onAdFailedToShow(adError: AdError) {
        // Only the SDK error's description survives, wrapped in an Exception for the base
        // callback.
        onAdFailedToShow(Exception(adError.description))
    }

    override fun onAdImpression(impressionData: ImpressionData?) {
        reportImpressionRevenue(impressionData)
    }

    override fun onAdDismissed() {
        onAdClosed()
    }
}
