/*
 * Implements MediationManager with every ad type reported disabled and nothing ever ready, so a
 * caller can hold a manager that never loads or shows an ad. Load, enable and app-return calls do
 * nothing. Both show calls answer the callback at once, on the caller's thread, with the not-ready
 * message.
 */
package com.velvovik.internal.impl

import android.app.Activity
import com.velvovik.internal.messageForErrorCode
import com.velvovik.sdk.base.CASEvent
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.LastPageAdContent
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.AdError

/**
 * A manager with the [managerID] that serves nothing: every show fails as not ready.
 */
internal class InvalidStatus(private val managerID: String) : MediationManager {
    override fun isEnabled(type: AdType) = false
    override fun getManagerID() = managerID
    override fun isDemoAdMode() = false
    override fun isInterstitialReady() = false
    override fun isRewardedAdReady() = false
    override fun loadInterstitial() {}
    override fun loadRewardedAd() {}
    override fun setEnabled(type: AdType, enabled: Boolean) {}
    override var lastPageAdContent: LastPageAdContent? = null
    /**
     * A real event holder, so listeners can be added, but nothing in this class ever fires it.
     */
    override val onAdLoadEvent = CASEvent<AdLoadCallback>()
    /**
     * The failure reaches the callback directly, not through CallbackInvoker's main-thread
     * dispatch.
     */
    override fun showInterstitial(activity: Activity, callback: AdCallback) =
        callback.onShowFailed(messageForErrorCode(AdError.CODE_NOT_READY))
    override fun showRewardedAd(activity: Activity, callback: AdCallback) =
        callback.onShowFailed(messageForErrorCode(AdError.CODE_NOT_READY))
    override fun isFullscreenAdVisible() = false
    override fun enableAppReturnAds(callback: AdCallback) {}
    override fun disableAppReturnAds() {}
    override fun skipNextAppReturnAds() {}
}
