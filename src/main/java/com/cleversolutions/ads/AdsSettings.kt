package com.cleversolutions.ads

/**
 * Every property is a var, so an implementation must support assignment as well as reads.
 */
interface AdsSettings {
    /**
     * Interstitial Ads interval.
     */
    var interstitialInterval: Int

    /**
     * Banner Ads refresh interval.
     */
    var bannerRefreshInterval: Int

    /**
     * Trial interval, when ads are not shown.
     */
    var trialAdFreeInterval: Int

    /**
     * Mute sounds in ads.
     */
    var mutedAdSounds: Boolean

    var debugMode: Boolean

    var taggedAudience: Int

    /**
     * User consent flag.
     */
    var userConsent: Int

    /**
     * CCPA status flag.
     */
    var ccpaStatus: Int

    /**
     * Let Ad Networks choice for Interstitial Ads
     * show video ad instead
     * or interstitial Ad
     * which one cost more
     */
    var allowInterstitialAdsWhenVideoCostAreLower: Boolean

    /**
     * Set mediation loading mode.
     */
    var loadingMode: Int

    /**
     * Restart of interstitial interval timer when you need reset again
     */
    fun restartInterstitialInterval()

    /**
     * Return user consent of the vendor.
     * @param vendorId ID of the vendor.
     */
    fun getVendorConsent(vendorId: Int): Int

    /**
     * Return user consent of the additional consent provider.
     * @param providerId ID of the additional consent provider.
     */
    fun getAdditionalConsent(providerId: Int): Int

    /**
     * Test device IDs for displaying test ads
     */
    var testDeviceIDs: Set<String>

    /**
     * Although deprecated, it is still an abstract member, so every implementation must still
     * provide it.
     */
    @Deprecated("No longer in use")
    var analyticsCollectionEnabled: Boolean
}
