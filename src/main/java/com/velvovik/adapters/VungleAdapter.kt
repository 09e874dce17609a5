/*
 * Connects the Vungle network to the mediation framework. initMain sets a bidding integration name
 * when needed, pushes privacy settings and starts VungleAds with this adapter as the listener.
 * onSuccess applies privacy again, and onError chooses between a delayed success report and a
 * failure. initBidding turns a format's rtb setting into a bidding unit and sets biddingEnabled,
 * which initMain reads, so bidding units must be created before initMain for that flag to take
 * effect. Waterfall loading stays allowed alongside bidding.
 */
package com.velvovik.adapters

import android.os.Build
import com.velvovik.adapters.vungle.VungleBannerAgent
import com.velvovik.adapters.vungle.VungleBiddingUnit
import com.velvovik.adapters.vungle.VungleInterstitialAgent
import com.velvovik.adapters.vungle.VungleNativeBannerAgent
import com.velvovik.adapters.vungle.VungleRewardedAgent
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationPrivacy
import com.velvovik.mediation.bidding.BiddingUnit
import com.cleversolutions.ads.AdSize
import com.vungle.ads.InitializationListener
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleError
import com.vungle.ads.VunglePrivacySettings
import com.vungle.ads.internal.ui.VungleActivity

class VungleAdapter : MediationAdapter("Vungle"), InitializationListener {

    /**
     * Set by initBidding once a bidding unit is created and read only in initMain; nothing resets
     * it.
     */
    private var biddingEnabled = false

    override fun getAdapterVersion() = "7.4.1.0"

    override fun getRequiredVersion() = "7.4.1"
    override fun getNetworkClass() = VungleActivity::class

    override fun getVerifyError(): String? {
        if (appID.isEmpty()) return "App Id is empty"
        // The app id is checked before the API level; no init error is stored, so a failed init
        // never appears here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return "Supported only for API versions 21 and above"
        return null
    }

    override fun getVersionAndVerify(): String {
        return VungleAds.getSdkVersion()
    }

    override fun isInitialized(): Boolean {
        return VungleAds.isInitialized()
    }

    override fun supportBidding(): Int {
        // Bit mask of ad formats supported by bidding
        return 1543
    }

    override fun isWaterfallAllowedWithBidding(): Boolean {
        return true
    }

    override fun prepareSettings(info: MediationInfo) {
        if (appID.isEmpty()) {
            appID = info.readSettings().optString("ApplicationID")
        }
    }

    override fun initMain() {
        if (biddingEnabled) {
            // Applied only if initBidding already ran; a bidding unit created after initMain does
            // not change the integration name.
            VungleAds.setIntegrationName(VungleAds.WrapperFramework.vunglehbs, "16.0.0")
        }
        onUserPrivacyChanged(privacySettings)
        VungleAds.init(contextService.application, appID, this)
    }
    /**
     * Each Vungle status is set only when a decision exists; the CCPA status is the inverse of
     * opting out of sale.
     */
    override fun onUserPrivacyChanged(privacy: MediationPrivacy) {
        privacySettings.isOutSaleCCPA("Vungle")?.let {
            VunglePrivacySettings.setCCPAStatus(!it)
        }
        privacySettings.hasConsentGDPR("Vungle")?.let {
            VunglePrivacySettings.setGDPRStatus(it, null)
        }
        privacySettings.isAppliesCOPPA("Vungle")?.let {
            VunglePrivacySettings.setCOPPAStatus(it)
        }
    }

    override fun onSuccess() {
        // Privacy is applied again after init succeeds, on top of the call made before init.
        onUserPrivacyChanged(privacySettings)
        onInitialized(delay = 500)
    }

    override fun onError(vungleError: VungleError) {
        // Code 3 is reported as a successful init after a 2000 ms delay; every other code is
        // reported as a failure with the error message.
        if (vungleError.code == 3) {
            onInitialized(delay = 2000)
        } else {
            onInitialized(vungleError.errorMessage)
        }
    }

    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent {
        if (size.height < 50) return super.initBanner(info, size)
        val settings = info.readSettings()

        // For any banner 50 or more high, a non-empty native id takes priority over both the
        // medium rectangle and the standard placement.
        val nativeId = settings.optString("banner_nativeId")
        if (nativeId.isNotEmpty()) {
            return VungleNativeBannerAgent(nativeId, null)
        }
        if (size == AdSize.MEDIUM_RECTANGLE) {
            return VungleBannerAgent(settings.bannerId("IdMREC"), null)
        }
        return VungleBannerAgent(settings.bannerId("PlacementID"), null)
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent {
        return VungleInterstitialAgent(info.readSettings().interId("PlacementID"), null)
    }

    override fun initRewarded(info: MediationInfo): MediationAgent {
        return VungleRewardedAgent(info.readSettings().rewardId("PlacementID"), null)
    }

    override fun initBidding(adType: Int, info: MediationInfo, adSize: AdSize?): BiddingUnit? {
        // Bidding is not used for these ad formats
        if (adType == 8 || adType == 64) return null
        val key = info.key("rtb", adType, adSize, true)
            ?: return null
        val settings = info.readSettings()
        val placementId = settings.optString(key)
        if (placementId.isEmpty()) return null
        // Account and endpoint ids are passed as read and may be empty; only the placement id is
        // required.
        val publisherId = settings.optString("AccountID")
        val sspId = settings.optString("EndPointID")
        // Set only after a placement id is found, so formats without rtb settings do not turn it
        // on.
        biddingEnabled = true
        return VungleBiddingUnit(adType, info, placementId, appID, publisherId, sspId)
    }

}
