/*
 * Holds the SDK settings: the intervals and modes are plain fields, while debug mode and the three
 * privacy statuses read and write the session's shared state. Muting and privacy changes reach the
 * adapters through CASHandler.post, so they are notified after the setter returns. Consent queries
 * read the IAB TCF strings that a CMP saved.
 */
package com.velvovik.internal.impl

import com.velvovik.internal.consent.CmpUtils
import com.velvovik.internal.content.ContentRegistry
import com.velvovik.internal.services.PrivacyConsentStore
import com.velvovik.internal.services.SessionServices
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdsSettings

/**
 * CAS.settings: the values are kept here, and those the adapters or privacy depend on are
 * passed on when they change.
 */
internal class SettingsImpl : AdsSettings {
    override var interstitialInterval = 0
    override var bannerRefreshInterval = 30
    override var trialAdFreeInterval = 0
    override var allowInterstitialAdsWhenVideoCostAreLower = true
    override var loadingMode = 2
    override var testDeviceIDs: Set<String> = emptySet()

    override var mutedAdSounds = false
        set(value) {
            // Setting the same value again returns early, so adapters hear only of real changes.
            if (field == value) return
            field = value
            notifyAdapters { it.onMuteAdSoundsChanged(value) }
        }

    override var debugMode: Boolean
        get() = SessionServices.debugMode
        set(value) = SessionServices.setDebugMode(value)

    /** COPPA: 0 undefined, 1 children, 2 not children */
    override var taggedAudience: Int
        get() = SessionServices.permissionState.coppaStatus
        set(value) = applyPrivacy("privacy_coppa", value) { coppaStatus = value }

    /** GDPR: 0 undefined, 1 accepted, 2 denied */
    override var userConsent: Int
        get() = SessionServices.permissionState.gdprStatus.coerceAtLeast(0)
        set(value) = applyPrivacy("privacy_gdpr", value) { gdprStatus = value }

    /** CCPA: 0 undefined, 1 opt out of sale, 2 opt in to sale */
    override var ccpaStatus: Int
        get() = SessionServices.permissionState.ccpaStatus.coerceAtLeast(0)
        set(value) = applyPrivacy("privacy_ccpa", value) { ccpaStatus = value }

    @Deprecated("No longer in use")
    override var analyticsCollectionEnabled = false

    /**
     * Starts the interval clock now, as if an interstitial had just closed; ContentListener sets
     * this same timestamp when an interstitial closes.
     */
    override fun restartInterstitialInterval() {
        ContentRegistry.lastInterstitialTime.set(System.currentTimeMillis())
    }

    /** 1 consent, 0 no consent, -1 unknown: from the IAB TCF vendor consents of the CMP. */
    override fun getVendorConsent(vendorId: Int): Int =
        consentBit(CmpUtils.preferences().getString("IABTCF_VendorConsents", null), vendorId)

    /** 1 consent, 0 no consent, -1 unknown: from the Google additional consent string "1~1.2.3". */
    override fun getAdditionalConsent(providerId: Int): Int {
        val consent = CmpUtils.preferences().getString("IABTCF_AddtlConsent", null) ?: return -1
        // With "1~1.35.41~dv.9" the ids are "1.35.41", so provider 35 gives 1 and provider 3 gives
        // 0. A string with no '~' yields an empty id list, so it gives 0, not -1.
        val ids = consent.substringAfter('~', "").substringBefore('~')
        return if (ids.split('.').contains(providerId.toString())) 1 else 0
    }

    private fun consentBit(bits: String?, id: Int): Int {
        if (bits.isNullOrEmpty()) return -1
        // Vendor ids are 1-based positions in the bit string, so vendor 3 reads index 2. An id
        // past the end, or below 1, gives 0, not -1.
        return if (bits.getOrNull(id - 1) == '1') 1 else 0
    }

    private inline fun applyPrivacy(key: String, value: Int, apply: PrivacyConsentStore.() -> Unit) {
        // The session state is updated first and the value is saved after, so adapters notified
        // later read the new status from permissionState.
        SessionServices.permissionState.apply()
        PrivacyConsentStore.saveIntPref(value, key)
        notifyAdapters { it.onUserPrivacyChanged(SessionServices.permissionState) }
    }

    fun notifyAdapters(action: (com.velvovik.mediation.MediationAdapter) -> Unit) {
        CASHandler.post {
            SessionServices.adapterRegistry.adapters.values.forEach {
                // Null adapters and adapters not yet initialized are skipped.
                if (it != null && it.isInitialized()) action(it)
            }
        }
    }
}
