package com.velvovik.adapters.dtexchange

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.cleversolutions.ads.AdError
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.fyber.inneractive.sdk.external.InneractiveUnitController

/**
 * Interstitial and rewarded agent: a new ad spot for each request, loading the spot id or the won
 * bid's [markup]; a rewarded spot's reward completes the ad (only a rewarded ad passes it on).
 */
internal class DTFullscreenAgent(spotId: String, private val markup: String?) : MediationAgent(spotId),
    InneractiveAdSpot.RequestListener, InneractiveFullscreenAdEventsListener,
    InneractiveFullScreenAdRewardedListener {

    private var controller: InneractiveFullscreenUnitController? = null

    override fun disposeAd() {
        super.disposeAd()
        controller?.adSpot?.destroy()
        controller = null
    }

    override fun requestAd() = requestMainThread()

    override fun onRequestMainThread() {
        controller?.adSpot?.destroy()
        val controller = InneractiveFullscreenUnitController().also { controller = it }
        controller.setEventsListener(this)
        controller.setRewardedListener(this)
        controller.requestSpot(placementId, markup, this)
    }

    override fun showAd(activity: Activity) {
        controller?.show(activity) ?: onAdNotReadyToShow()
    }

    override fun onInneractiveSuccessfulAdRequest(adSpot: InneractiveAdSpot) = onAdLoaded()

    override fun onInneractiveFailedAdRequest(adSpot: InneractiveAdSpot, errorCode: InneractiveErrorCode?) =
        reportLoadError(errorCode)

    override fun onAdImpression(adSpot: InneractiveAdSpot) = onAdShown()

    override fun onAdClicked(adSpot: InneractiveAdSpot) = onAdClicked()

    override fun onAdDismissed(adSpot: InneractiveAdSpot) = onAdClosed()

    override fun onAdRewarded(adSpot: InneractiveAdSpot) = onAdCompleted()
}

/**
 * No connection, no fill and a spot id the SDK refuses (an invalid configuration) keep their
 * meaning.
 */
internal fun MediationAgent.reportLoadError(errorCode: InneractiveErrorCode?) =
    onAdFailedToLoad(errorCode?.name, when (errorCode) {
        InneractiveErrorCode.CONNECTION_ERROR -> AdError.CODE_NO_CONNECTION
        InneractiveErrorCode.NO_FILL -> AdError.CODE_NO_FILL
        InneractiveErrorCode.INVALID_INPUT -> AdError.CODE_CONFIGURATION_ERROR
        else -> AdError.CODE_INTERNAL_ERROR
    })

/**
 * A new ad spot of the controller that loads the [spotId], or the won bid's [markup] when one is
 * given.
 */
internal fun InneractiveUnitController.requestSpot(
    spotId: String,
    markup: String?,
    listener: InneractiveAdSpot.RequestListener
) = InneractiveAdSpotManager.get().createSpot().apply {
    addUnitController(this@requestSpot)
    setRequestListener(listener)
    if (markup == null) requestAd(InneractiveAdRequest(spotId)) else loadAd(markup)
}
