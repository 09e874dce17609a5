/*
 * Connects the Pangle network to the mediation framework. prepareSettings supplies the app id, and
 * initMain builds a PAGConfig with debug and privacy flags, then starts PAGSdk with this adapter
 * as the callback. The result comes back through success or fail, which report to onInitialized. A
 * configuration failure is kept in initError so getVerifyError can show it later. The init methods
 * turn mediation settings into format-specific agents, and initBidding builds a bidding unit only
 * when a slot id is set for the requested format.
 */
package com.velvovik.adapters

import android.content.Context
import com.bytedance.sdk.openadsdk.activity.TTLandingPageActivity
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.velvovik.adapters.pangle.PangleBannerAgent
import com.velvovik.adapters.pangle.PangleBiddingUnit
import com.velvovik.adapters.pangle.PangleErrorUtils
import com.velvovik.adapters.pangle.PangleInterstitialAgent
import com.velvovik.adapters.pangle.PangleRewardedAgent
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BiddingUnit
import com.cleversolutions.ads.AdSize

class PangleAdapter : MediationAdapter("Pangle"), PAGSdk.PAGInitCallback {

    /**
     * Holds the SDK message only for configuration failures; failures with other codes leave it
     * unchanged.
     */
    private var initError: String? = null

    override fun getAdapterVersion() = "6.2.0.7"

    override fun getRequiredVersion() = "6.2.0.7"
    override fun getNetworkClass() = TTLandingPageActivity::class

    override fun getIntegrationError(context: Context): String? {
        // Only an explicit true blocks integration; null (no COPPA decision) and false both return
        // no error.
        return if (privacySettings.isAppliesCOPPA("Pangle") == true) {
            "Pangle Ads does not provide monetization in accordance with COPPA restrictions for children's audiences"
        } else null
    }

    override fun getVerifyError(): String? {
        // An empty app id is reported ahead of any stored init error.
        if (appID.isEmpty()) return "App Id is empty"
        return initError
    }

    override fun getVersionAndVerify(): String {
        return PAGSdk.getSDKVersion()
    }

    override fun isInitialized(): Boolean {
        return PAGSdk.isInitSuccess()
    }

    override fun supportBidding(): Int {
        // Bit mask of ad formats supported by bidding
        return 1543
    }

    override fun prepareSettings(info: MediationInfo) {
        // Keeps an app id that is already set, so settings are read only when none is present; if
        // the setting is absent and comes back empty, getVerifyError reports it.
        if (appID.isEmpty()) {
            appID = info.readSettings().optString("AppID")
        }
    }

    override fun initMain() {
        PAGConfig.Builder()
            .appId(appID)
            .debugLog(isDemoAdMode)
            .supportMultiProcess(false)
            .apply {
                // Each privacy flag is passed only when the privacy settings hold a decision, with
                // true mapped to 1 and false to 0; null leaves the builder untouched.
                privacySettings.isAppliesCOPPA("Pangle")?.let {
                    setChildDirected(if (it) 1 else 0)
                }
                privacySettings.hasConsentGDPR("Pangle")?.let {
                    setGDPRConsent(if (it) 1 else 0)
                }
                privacySettings.isOutSaleCCPA("Pangle")?.let {
                    setDoNotSell(if (it) 1 else 0)
                }
            }.build()
            .let { PAGSdk.init(contextService.context, it, this) }
    }

    override fun success() {
        onInitialized(delay = 500)
    }

    override fun fail(code: Int, error: String?) {
        // Only configuration errors are kept for getVerifyError, but every failure is reported
        // with its message and code, e.g. error "timeout" with code 1 gives "timeout Code: 1".
        if (PangleErrorUtils.isConfigurationError(code)) {
            initError = error
        }
        onInitialized("$error Code: $code")
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent {
        return PangleInterstitialAgent(info.readSettings().interId("Id"))
    }

    override fun initRewarded(info: MediationInfo): MediationAgent {
        return PangleRewardedAgent(info.readSettings().rewardId("Id"))
    }

    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent {
        // Sizes under 50 high go to the base class; otherwise a medium rectangle reads "IdMREC"
        // and every other size reads "Id".
        return if (size.height < 50) super.initBanner(info, size)
        else if (size == AdSize.MEDIUM_RECTANGLE) {
            PangleBannerAgent(info.readSettings().bannerId("IdMREC"))
        } else {
            PangleBannerAgent(info.readSettings().bannerId("Id"))
        }
    }

    override fun initBidding(
        adType: Int,
        info: MediationInfo,
        adSize: AdSize?
    ): BiddingUnit? {
        // Bidding is not used for these ad formats
        if (adType == 8 || adType == 64) return null
        // key yields null when no bidding key applies to this format and size; that case and an
        // empty slot id both return null, so no bidding unit is made.
        val key = info.key("rtb", adType, adSize, true)
            ?: return null
        val slotId = info.readSettings().optString(key)
        if (slotId.isEmpty()) return null
        return PangleBiddingUnit(adType, info, slotId)
    }

}
