package com.velvovik.adapters.ironsource

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.velvovik.mediation.MediationAgent

/**
 * Full-screen ad of the SDK's own mediation (a bidding format), shown at the [placement] name.
 * The SDK has one listener a format, which each agent takes when it loads; these callbacks serve
 * the listener of either format.
 */
internal abstract class LevelPlayAgent(placement: String) : MediationAgent(placement) {

    override fun requestAd() {
        requestMainThread()
    }

    fun onAdReady(info: AdInfo) = onAdLoaded()

    fun onAdLoadFailed(error: IronSourceError) = reportLoadError(error)

    fun onAdOpened(info: AdInfo) = onAdShown()

    fun onAdShowFailed(error: IronSourceError, info: AdInfo) =
        onAdFailedToShow(Exception(error.errorMessage))

    fun onAdClicked(info: AdInfo) = onAdClicked()

    fun onAdClosed(info: AdInfo) = onAdClosed()
}
