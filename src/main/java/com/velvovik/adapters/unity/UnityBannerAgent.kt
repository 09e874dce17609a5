/*
 * Loads a Unity banner on the main thread in a BannerView sized from the agent's size. The view
 * becomes the agent's view only once Unity reports it loaded, and disposeAd destroys it. Load
 * failures become either no fill or an internal error.
 */
package com.velvovik.adapters.unity

import android.view.View
import com.velvovik.mediation.MediationBannerAgent
import com.cleversolutions.ads.AdError
import com.unity3d.services.banners.BannerErrorCode
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize

/**
 * Banner agent: the loaded Unity BannerView is the agent's view until disposeAd destroys it.
 */
internal class UnityBannerAgent(placement: String) : MediationBannerAgent(placement), BannerView.IListener {

    override var view: View? = null

    override fun disposeAd() {
        super.disposeAd()
        (view as? BannerView)?.destroy()
        view = null
    }

    override fun requestAd() {
        requestMainThread()
    }

    /**
     * A Unity banner needs an Activity; without one the load fails as an internal error.
     */
    override fun onRequestMainThread() {
        val activity = findActivity() ?: return onAdFailedToLoad("Activity not found", AdError.CODE_INTERNAL_ERROR)
        // The new BannerView is not stored here; onBannerLoaded receives it and sets it as the
        // view.
        BannerView(activity, placementId, UnityBannerSize(size.width, size.height)).apply {
            setListener(this@UnityBannerAgent)
            load()
        }
    }

    override fun onBannerLoaded(bannerAdView: BannerView) {
        view = bannerAdView
        onAdLoaded()
    }

    override fun onBannerClick(bannerAdView: BannerView) {
        onAdClicked()
    }

    override fun onBannerFailedToLoad(bannerAdView: BannerView, errorInfo: BannerErrorInfo) {
        // Only Unity's NO_FILL code maps to no fill; every other banner error code is reported as
        // an internal error with Unity's message.
        onAdFailedToLoad(errorInfo.errorMessage, if (errorInfo.errorCode == BannerErrorCode.NO_FILL) AdError.CODE_NO_FILL else AdError.CODE_INTERNAL_ERROR)
    }
}
