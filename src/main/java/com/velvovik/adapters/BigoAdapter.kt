/*
 * Connects the Bigo Ads SDK to the mediation framework. The app ID comes from the configuration
 * or, when empty, from the 'appId' placement setting; consent and targeting are then applied, and
 * BigoAdSdk.initialize runs with this object as listener. Placement settings choose the slot ids
 * for banner, interstitial and rewarded agents, and for bidding units where a bidding key exists.
 * Privacy changes are pushed to the SDK whenever a context is available.
 */
package com.velvovik.adapters

import android.app.Application
import android.content.Context
import com.velvovik.adapters.bigo.BigoBannerAgent
import com.velvovik.adapters.bigo.BigoBiddingUnit
import com.velvovik.adapters.bigo.BigoInterstitialAgent
import com.velvovik.adapters.bigo.BigoRewardedAgent
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationPrivacy
import com.velvovik.mediation.bidding.BiddingUnit
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.TargetingOptions
import com.cleversolutions.ads.android.CAS
import kotlin.reflect.KClass
import sg.bigo.ads.BigoAdSdk
import sg.bigo.ads.ConsentOptions
import sg.bigo.ads.api.AdActivity
import sg.bigo.ads.api.AdConfig

class BigoAdapter : MediationAdapter("Bigo"), BigoAdSdk.InitListener {
    override fun getAdapterVersion(): String = "4.9.1.0"

    override fun supportBidding(): Int = 1543

    override fun getIntegrationError(context: Context): String? {
        // Only an explicit refusal counts: a null GDPR consent or a null CCPA flag does not
        // produce the warning.
        return if (privacySettings.hasConsentGDPR("Bigo") == false
                ||
                privacySettings.isOutSaleCCPA("Bigo") == true
        ) "Bigo Ads does not provide monetization under the restrictions " +
                "of the GDPR or CCPA without the user's consent to use the data" else null
    }

    override fun getNetworkClass(): KClass<*> = AdActivity::class

    override fun isWaterfallAllowedWithBidding(): Boolean = true

    override fun getRequiredVersion(): String = "4.9.1"

    override fun getVerifyError(): String? {
            // Verification passes as soon as an app ID is present; prepareSettings may fill it
            // first.
            if (appID.isEmpty()) return "App ID not found"
            return null
        }

    override fun prepareSettings(info: MediationInfo) {
        // An appID that is already set takes precedence over the 'appId' setting.
        if (appID.isEmpty())
            appID = info.readSettings().optString("appId")
    }

    override fun getVersionAndVerify(): String {
        return BigoAdSdk.getSDKVersionName()
    }

    override fun initMain() {
        val application: Application = contextService.application
        // Consent is sent to the SDK before initialization starts.
        onUserPrivacyChanged(privacySettings)
        val builder = AdConfig.Builder()
            .setAppId(appID)
            .setDebug(settings.debugMode)
        CAS.targetingOptions.let {
            // Age is passed only when positive. Gender maps male to 2 and female to 1, and any
            // other value leaves gender unset.
            if (it.age > 0) builder.setAge(it.age)
            if (it.gender == TargetingOptions.GENDER_MALE) builder.setGender(2)
            else if (it.gender == TargetingOptions.GENDER_FEMALE)
                builder.setGender(1)
        }

        BigoAdSdk.initialize(application, builder.build(), this)
    }

    override fun isInitialized(): Boolean = BigoAdSdk.isInitialized()

    /**
     * Forwards to onInitialized(null, 0).
     */
    override fun onInitialized() {
        onInitialized(null, 0)
    }

    override fun onUserPrivacyChanged(privacy: MediationPrivacy) {
        // Without a context nothing is sent, and the method returns before reading any consent
        // value.
        val context = contextService.contextOrNull ?: return
        // Each consent is sent only when its value is known and the matching regulation applies.
        privacy.hasConsentGDPR("Bigo")?.let {
            if (privacy.isAppliesGDPR)
                BigoAdSdk.setUserConsent(context, ConsentOptions.GDPR, it)
        }
        privacy.isOutSaleCCPA("Bigo")?.let {
            if (privacy.isAppliesCCPA)
                // CCPA consent is the inverse of the opt-out flag, so an opted-out user (true)
                // sends false.
                BigoAdSdk.setUserConsent(context, ConsentOptions.CCPA, !it)
        }
    }

    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent {
        // Height picks the slot key: under 50 uses the base class, 50 to 249 (for example 90) uses
        // 'Id', and 250 and above uses 'IdMREC'.
        return when {
            size.height < 50 -> super.initBanner(info, size)
            size.height < 250 -> BigoBannerAgent(info.readSettings().bannerId("Id"))
            else -> BigoBannerAgent(info.readSettings().bannerId("IdMREC"))
        }
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent {
        return BigoInterstitialAgent(info.readSettings().interId("Id"))
    }

    override fun initRewarded(info: MediationInfo): MediationAgent {
        return BigoRewardedAgent(info.readSettings().rewardId("Id"))
    }

    override fun initBidding(adType: Int, info: MediationInfo, adSize: AdSize?): BiddingUnit? {
        // Ad types 8 and 64 never bid. A missing config key or an empty slot id also yields
        // no bidding unit.
        return if (adType == 8 || adType == 64) null else {
            // A null key from info.key means there is no bidding unit for this type and size.
            val configKey = info.key("rtb", adType, adSize, true) ?: return null
            val slotId = info.readSettings().optString(configKey)
            if (slotId.isEmpty()) return null
            return BigoBiddingUnit(adType, info, slotId)
        }
    }
}
