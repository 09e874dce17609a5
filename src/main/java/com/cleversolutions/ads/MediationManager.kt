package com.cleversolutions.ads

import android.app.Activity
import com.velvovik.sdk.base.CASEvent

/**
 * Each ad type follows the same sequence. Call load, check the matching ready flag, then show it
 * with an Activity and an AdCallback. setEnabled decides whether a type may load and show at all.
 */
interface MediationManager {

    /**
     * Check whether the ad type is enabled to load and show ads.
     *
     * @param type ad type
     * @see setEnabled
     */
    fun isEnabled(type: AdType): Boolean

    /**
     * @return identifier of the Manager
     */
    fun getManagerID(): String

    /**
     * Determine whether the Mediation Manager is in demo ad mode.
     */
    fun isDemoAdMode(): Boolean

    /**
     * Check if an Interstitial ad is ready to show.
     */
    fun isInterstitialReady(): Boolean

    /**
     * Check if a Rewarded ad is ready to show.
     */
    fun isRewardedAdReady(): Boolean

    /**
     * Loading of an Interstitial ad.
     * Check [isInterstitialReady] before showing the ad.
     */
    fun loadInterstitial()

    /**
     * Loading of a Rewarded ad.
     * Check [isRewardedAdReady] before showing the ad.
     */
    fun loadRewardedAd()

    /**
     * Enable or disable the ad type to load and show ads.
     *
     * @param type ad type
     * @param enabled Set `true` for allow use access to the ad type by Mediation Manager.
     * @see isEnabled
     */
    fun setEnabled(type: AdType, enabled: Boolean)

    /**
     * Content of the Last Page Ad.
     */
    var lastPageAdContent: LastPageAdContent?

    /**
     * CAS event of loading ads.
     */
    val onAdLoadEvent: CASEvent<AdLoadCallback>

    /**
     * Displays an Interstitial ad.
     *
     * @see loadInterstitial
     */
    fun showInterstitial(activity: Activity, callback: AdCallback)

    /**
     * Displays a Rewarded ad.
     *
     * @see loadRewardedAd
     */
    fun showRewardedAd(activity: Activity, callback: AdCallback)

    /**
     * Check if a fullscreen ad is visible now.
     */
    fun isFullscreenAdVisible(): Boolean

    /**
     * Enable App Return ads with the [callback].
     */
    fun enableAppReturnAds(callback: AdCallback)

    /**
     * Disable App Return ads.
     */
    fun disableAppReturnAds()

    /**
     * Skip the next App Return ad.
     */
    fun skipNextAppReturnAds()
}
