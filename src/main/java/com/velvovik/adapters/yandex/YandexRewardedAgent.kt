/*
 * Adapts a Yandex rewarded ad to the mediation agent lifecycle. requestAd moves to the main
 * thread, where a RewardedAdLoader is started with the shared request configuration. A successful
 * load stores the ad and signals onAdLoaded. showAd attaches the event listener just before
 * showing, so failure, impression, reward and dismissal callbacks become mediation events.
 */
package com.velvovik.adapters.yandex

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoader

internal class YandexRewardedAgent(placement: String) : MediationAgent(placement),
    RewardedAdLoadListener, RewardedAdEventListener {

    private var loader: RewardedAdLoader? = null
    private var rewardedAd: RewardedAd? = null

    init {
        isWaitForPayments = true
        isShowWithoutNetwork = false
    }

    /**
     * Counts as cached only if the base agent agrees and a loaded ad is still held; disposeAd
     * clears it.
     */
    override fun isAdCached(): Boolean {
        return super.isAdCached() && rewardedAd != null
    }

    override fun disposeAd() {
        super.disposeAd()
        loader = null
        rewardedAd = null
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        loader = RewardedAdLoader(context).apply {
            setAdLoadListener(this@YandexRewardedAgent)
            loadAd(buildRequestConfiguration(placementId))
        }
    }

    override fun showAd(activity: Activity) {
        val ad = rewardedAd
        // Showing before a load or after disposal reports not-ready instead of calling into
        // Yandex.
        if (ad == null) {
            onAdNotReadyToShow()
            return
        }
        ad.setAdEventListener(this)
        ad.show(activity)
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        reportLoadError(error)
    }

    override fun onAdLoaded(rewardedAd: RewardedAd) {
        this.rewardedAd = rewardedAd
        onAdLoaded()
    }

    override fun onAdFailedToShow(adError: AdError) {
        onAdFailedToShow(Exception(adError.description))
    }

    override fun onAdImpression(impressionData: ImpressionData?) {
        reportImpressionRevenue(impressionData)
    }

    override fun onAdDismissed() {
        onAdClosed()
    }

    /**
     * Earning the reward is reported as completion; the Reward object itself is not read.
     */
    override fun onRewarded(reward: Reward) {
        onAdCompleted()
    }
}
