/*
 * Loads DT Exchange banners on the main thread. Each request destroys the old spot, makes a new
 * unit controller and asks requestSpot to load either the spot id or, when markup is non-null, the
 * bid markup. On success the controller binds its ad into a fresh FrameLayout that becomes the
 * view.
 */
package com.velvovik.adapters.dtexchange

import android.view.View
import android.widget.FrameLayout
import com.velvovik.mediation.MediationBannerAgent
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController
import com.fyber.inneractive.sdk.external.InneractiveErrorCode

/**
 * Banner agent: a new ad spot for each request, loading the spot id or the won bid's [markup];
 * the loaded ad is bound into a frame, which is the agent's view.
 */
internal class DTBannerAgent(spotId: String, private val markup: String?) : MediationBannerAgent(spotId),
    InneractiveAdSpot.RequestListener, InneractiveAdViewEventsListener {

    override var view: View? = null
    private var controller: InneractiveAdViewUnitController? = null

    override fun disposeAd() {
        super.disposeAd()
        controller?.adSpot?.destroy()
        controller = null
        view = null
    }

    override fun requestAd() = requestMainThread()

    override fun onRequestMainThread() {
        // Only the spot of the previous controller is destroyed; the new controller replaces it in
        // the field before the request.
        controller?.adSpot?.destroy()
        val controller = InneractiveAdViewUnitController().also { controller = it }
        controller.setEventsListener(this)
        controller.requestSpot(placementId, markup, this)
    }

    override fun onInneractiveSuccessfulAdRequest(adSpot: InneractiveAdSpot) {
        view = FrameLayout(context).also { controller?.bindView(it) }
        onAdLoaded()
    }

    override fun onInneractiveFailedAdRequest(adSpot: InneractiveAdSpot, errorCode: InneractiveErrorCode?) =
        reportLoadError(errorCode)

    override fun onAdClicked(adSpot: InneractiveAdSpot) = onAdClicked()
}
