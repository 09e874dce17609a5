/*
 * Adapts the Mintegral SDK to the mediation layer. prepareSettings fills the app id and API key
 * from remote settings. initMain applies debug and privacy state, then passes the adapter as a
 * Runnable to CASHandler.main, and run() performs the SDK init. The result reaches onInitialized
 * through the SDKInitStatusListener callbacks, or as an exception string if the init call throws.
 */
package com.velvovik.adapters

import com.velvovik.adapters.mintegral.MintegralBiddingUnit
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdSize
import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.activity.MBCommonActivity
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.SDKInitStatusListener
import kotlin.reflect.KClass
import org.json.JSONObject

class MintegralAdapter : MediationAdapter("Mintegral"), SDKInitStatusListener, Runnable {

    /**
     * Checked by getVerifyError and read together with appID by run().
     */
    private var apiKey = ""

    override fun getAdapterVersion(): String = "16.8.61.0"

    override fun getRequiredVersion(): String = "MAL_16.8.61"

    override fun getVerifyError(): String? = when {
            appID.isEmpty() -> "App Id is empty"

            apiKey.isEmpty() -> "AppKey is empty"

            else -> null
        }

    override fun getVersionAndVerify(): String {
        return getConstValue("com.mbridge.msdk.out.MBConfiguration", "SDK_VERSION")
    }

    override fun supportBidding(): Int {
        return 0x607
    }

    override fun getNetworkClass(): KClass<*> {
        return MBCommonActivity::class
    }

    override fun prepareSettings(info: MediationInfo) {
        // Skips reading settings only when both ids are present. The defaults below keep the
        // current value when a key is missing, so a partly filled pair is completed without losing
        // either half.
        if (appID.isNotEmpty() && apiKey.isNotEmpty()) return
        val remote = info.readSettings()
        appID = remote.optString("appId", appID)
        apiKey = remote.optString("apiKey", apiKey)
    }

    override fun initBidding(adType: Int, info: MediationInfo, adSize: AdSize?): BiddingUnit? {
        // Unlike the key lookup, this filter uses exact equality, so only adType 8 or 64 is
        // excluded here. When the key is k, the ids come from k followed by placement and k
        // followed by unit, and an empty unit id means no bidding unit.
        if (adType == 8 || adType == 64) return null
        val dataKey = info.key("", adType, adSize) ?: return null
        val ids = createMBridgeIds(info.readSettings(), dataKey)
        if (ids.unitId.isEmpty()) return null
        return MintegralBiddingUnit(adType, info, ids, toBannerSize(adSize))
    }

    override fun initMain() {
        onDebugModeChanged(settings.debugMode)
        applyPrivacySettings()
        // Privacy is applied before the init is scheduled, so the SDK sees consent state before
        // run() calls init.
        CASHandler.main(this)
    }

    override fun run() {
        try {
            val sdk = MBridgeSDKFactory.getMBridgeSDK()
            val map = sdk.getMBConfigurationMap(appID, apiKey)
            // The adapter is the init listener, so the result arrives in onInitSuccess or
            // onInitFail.
            sdk.init(map, contextService.application, this)
        } catch (e: Throwable) {
            onInitialized(e.toString())
        }
    }

    override fun onInitSuccess() {
        onInitialized()
    }

    override fun onInitFail(error: String?) {
        // A null error is replaced with a fixed text, so failure is still reported.
        onInitialized(error ?: "Null")
    }

    override fun onDebugModeChanged(debug: Boolean) {
        MBridgeConstans.DEBUG = debug
    }

    private fun applyPrivacySettings() {
        val context = contextService.context
        val sdk = MBridgeSDKFactory.getMBridgeSDK()
        val consent = privacySettings.hasConsentGDPR("Mintegral")
        if (consent != null) {
            // The same 1 or 0 goes to both calls. Unknown consent uses the setConsentStatus
            // overload that takes no status.
            val intConsent = if (consent) 1 else 0
            sdk.setUserPrivateInfoType(
                context,
                "authority_all_info",
                intConsent
            )
            sdk.setConsentStatus(context, intConsent)
        } else {
            sdk.setConsentStatus(context)
        }
        // Only an explicit true sets do-not-track; false and null change nothing.
        if (privacySettings.isOutSaleCCPA("Mintegral") == true) {
            sdk.setDoNotTrackStatus(context, true)
        }
        privacySettings.isAppliesCOPPA("Mintegral")?.let {
            sdk.setCoppaStatus(context, it)
        }
    }

    override fun migrateToMediation(network: String, adType: Int, info: MediationInfo) {
        // Privacy is applied again before handing off to AdMob mediation, then the base behaviour
        // runs.
        if (network == "AdMob")
            applyPrivacySettings()
        super.migrateToMediation(network, adType, info)
    }

    /**
     * A null size gives null. Heights above the medium rectangle use a fixed BannerSize(2, 0, 0);
     * all others pass through, so 320x50 gives BannerSize(5, 320, 50).
     */
    private fun toBannerSize(size: AdSize?): BannerSize? {
        if (size == null) return null
        if (size.height > AdSize.MEDIUM_RECTANGLE.height) return BannerSize(2, 0, 0)
        return BannerSize(5, size.width, size.height)
    }

    private fun createMBridgeIds(remote: JSONObject, prefix: String): MBridgeIds {
        return MBridgeIds(
            remote.optString("${prefix}placement"),
            remote.optString("${prefix}unit")
        )
    }
}
