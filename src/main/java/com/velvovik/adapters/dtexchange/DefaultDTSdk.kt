/*
 * Maps each DTSdk call onto InneractiveAdManager's static methods. initialize passes the adapter's
 * app context and app id, with the adapter itself as the result listener.
 */
package com.velvovik.adapters.dtexchange

import android.util.Log
import com.velvovik.adapters.DTExchangeAdapter
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationPrivacy
import com.fyber.inneractive.sdk.external.InneractiveAdManager

/**
 * The [DTSdk] of the Fyber Marketplace SDK.
 */
internal class DefaultDTSdk : DTSdk {
    override fun isInitialized() = InneractiveAdManager.isInitialized()

    override fun initialize(adapter: DTExchangeAdapter) =
        InneractiveAdManager.initialize(adapter.contextService.context, adapter.appID, adapter)

    override fun setMuted(muted: Boolean) = InneractiveAdManager.setMuteVideo(muted)

    /**
     * Debug mode logs at VERBOSE; otherwise only WARN and above.
     */
    override fun setDebugMode(debug: Boolean) =
        InneractiveAdManager.setLogLevel(if (debug) Log.VERBOSE else Log.WARN)

    override fun updatePrivacy(adapter: MediationAdapter) = setPrivacy(adapter.privacySettings)

    override fun setPrivacy(privacy: MediationPrivacy) {
        // Privacy values are read under the DTExchange network name, and each is set only when it
        // is non-null.
        privacy.hasConsentGDPR("DTExchange")?.let { InneractiveAdManager.setGdprConsent(it) }
        privacy.getUSPrivacy("DTExchange")?.let { InneractiveAdManager.setUSPrivacyString(it) }
    }
}
