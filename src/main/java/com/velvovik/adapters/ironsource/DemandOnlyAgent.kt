package com.velvovik.adapters.ironsource

import android.app.Activity
import com.ironsource.mediationsdk.IronSource
import com.velvovik.mediation.MediationAgent

/**
 * Interstitial or, when [rewarded], rewarded ad of a demand-only instance. The SDK tells its
 * events to the factory that created the agent, which passes them on by instance id.
 */
internal class DemandOnlyAgent(instanceId: String, private val rewarded: Boolean) :
    MediationAgent(instanceId) {

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        if (rewarded) IronSource.loadISDemandOnlyRewardedVideo(findActivity(), placementId)
        else IronSource.loadISDemandOnlyInterstitial(findActivity(), placementId)
    }

    override fun showAd(activity: Activity) {
        if (rewarded) IronSource.showISDemandOnlyRewardedVideo(placementId)
        else IronSource.showISDemandOnlyInterstitial(placementId)
    }
}
