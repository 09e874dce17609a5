/*
 * Loads a demand-only banner on the main thread. The SDK's banner layout is sized from the agent's
 * size, becomes the view and takes this agent as its listener, so the SDK's load results and
 * clicks come back through the listener methods. disposeAd destroys the instance's banner and
 * clears the view.
 */
package com.velvovik.adapters.ironsource

import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.ISDemandOnlyBannerLayout
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerListener
import com.ironsource.mediationsdk.logger.IronSourceError
import com.velvovik.mediation.MediationBannerAgent

/** Banner of a demand-only instance, in the SDK's banner layout of the agent's size. */
internal class DemandOnlyBannerAgent(instanceId: String) : MediationBannerAgent(instanceId),
    ISDemandOnlyBannerListener {

    override var view: ISDemandOnlyBannerLayout? = null

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        val activity = findActivity()
        val layout =
            IronSource.createBannerForDemandOnly(activity, ISBannerSize(size.width, size.height))
        // The listener is set before the load starts, so a result reported at once still reaches
        // this agent.
        layout.bannerDemandOnlyListener = this
        view = layout
        IronSource.loadISDemandOnlyBanner(activity, layout, placementId)
    }

    /** The instance's banner is destroyed with the ad, so that the instance loads again. */
    override fun disposeAd() {
        super.disposeAd()
        // Destroy is called by instance id only when a layout was created, so disposing an agent
        // that never requested an ad skips the SDK.
        if (view != null) IronSource.destroyISDemandOnlyBanner(placementId)
        view = null
    }

    override fun onBannerAdLoaded(instanceId: String) = onAdLoaded()

    override fun onBannerAdLoadFailed(instanceId: String, error: IronSourceError) =
        reportLoadError(error)

    override fun onBannerAdClicked(instanceId: String) = onAdClicked()
}
