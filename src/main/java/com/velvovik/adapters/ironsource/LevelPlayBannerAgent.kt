/*
 * Loads a banner of the SDK's own mediation on the main thread into a layout sized from the
 * agent's size. The layout becomes the view, takes this agent as its LevelPlay listener, and is
 * destroyed in disposeAd.
 */
package com.velvovik.adapters.ironsource

import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener
import com.velvovik.mediation.MediationBannerAgent

/** Banner of the SDK's own mediation (a bidding format) at the [placement] name. */
internal class LevelPlayBannerAgent(placement: String) : MediationBannerAgent(placement),
    LevelPlayBannerListener {

    override var view: IronSourceBannerLayout? = null

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        val layout = IronSource.createBanner(findActivity(), ISBannerSize(size.width, size.height))
        // The listener is attached before the load starts, so this layout's load and click
        // callbacks reach this agent.
        layout.levelPlayBannerListener = this
        view = layout
        IronSource.loadBanner(layout, placementId)
    }

    override fun disposeAd() {
        super.disposeAd()
        // Only a created layout is destroyed; clearing the view afterwards makes a second dispose
        // do nothing.
        view?.let { IronSource.destroyBanner(it) }
        view = null
    }

    override fun onAdLoaded(info: AdInfo) = onAdLoaded()

    override fun onAdLoadFailed(error: IronSourceError) = reportLoadError(error)

    override fun onAdClicked(info: AdInfo) = onAdClicked()
}
