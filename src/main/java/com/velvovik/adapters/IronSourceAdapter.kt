/*
 * Adapts the IronSource SDK to the mediation layer, with two init paths: bidding, through
 * LevelPlay or the legacy IronSource init, and demand-only. prepareSettings and initBidding build
 * two bitmasks from remote settings, and initMain later reads them to pick the init calls and ad
 * units. The bidding path reports completion through the LevelPlay or IronSource callbacks. The
 * demand-only path completes at once when no bidding formats exist. Every success path ends in
 * onInitializationComplete, which calls onInitialized.
 */
package com.velvovik.adapters

import com.velvovik.adapters.ironsource.BannerAgentFactory
import com.velvovik.adapters.ironsource.InterstitialAgentFactory
import com.velvovik.adapters.ironsource.IronSourceBiddingUnit
import com.velvovik.adapters.ironsource.RewardedAgentFactory
import com.velvovik.adapters.ironsource.RewardedVideoListener
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationPrivacy
import com.velvovik.mediation.bidding.BiddingUnit
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.TargetingOptions
import com.cleversolutions.ads.android.CAS
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceSegment
import com.ironsource.mediationsdk.integration.IntegrationHelper
import com.ironsource.mediationsdk.logger.IronSourceLogger
import com.ironsource.mediationsdk.logger.LogListener
import com.ironsource.mediationsdk.sdk.InitializationListener
import com.ironsource.mediationsdk.utils.IronSourceUtils
import com.ironsource.sdk.controller.InterstitialActivity
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayConfiguration
import com.unity3d.mediation.LevelPlayInitError
import com.unity3d.mediation.LevelPlayInitListener
import com.unity3d.mediation.LevelPlayInitRequest
import kotlin.reflect.KClass

class IronSourceAdapter : MediationAdapter("IronSource"), InitializationListener, LogListener,
    LevelPlayInitListener {

    /**
     * Bitmask of bidding formats, using the bits getAdUnits maps: 1 is banner, 2 is interstitial
     * and 4 is rewarded video. It is filled by prepareSettings and initBidding, so both must run
     * before initMain.
     */
    private var rtbFlags = 0
    /**
     * Bitmask of demand-only formats, with the same bit meanings as rtbFlags. initMain clears from
     * it every bit that bidding already covers.
     */
    private var demandOnlyFlags = 0
    /**
     * Once set to true it stays true, because prepareSettings only reassigns it while it is false.
     * When true, initMain uses LevelPlay.init instead of IronSource.init.
     */
    private var bannerRtbKeyValid = false

    override fun getAdapterVersion(): String = "8.4.0.0"

    override fun getRequiredVersion(): String = "8.4.0"

    /**
     * Turns set bits into ad units in a fixed order. For example, flags 5 (1 or 4) gives [BANNER,
     * REWARDED_VIDEO], and 0 gives an empty array.
     */
    private fun getAdUnits(flags: Int): Array<IronSource.AD_UNIT> = ArrayList<IronSource.AD_UNIT>().apply {
        if ((flags and 0x1) == 0x1) {
            add(IronSource.AD_UNIT.BANNER)
        }
        if ((flags and 0x2) == 0x2) {
            add(IronSource.AD_UNIT.INTERSTITIAL)
        }
        if ((flags and 0x4) == 0x4) {
            add(IronSource.AD_UNIT.REWARDED_VIDEO)
        }
    }.toTypedArray()

    /**
     * Checked both before init, to validate integration and set metadata, and after init, to
     * launch the suite.
     */
    private fun isTestSuiteEnabled(): Boolean {
        return getMetaData("OpenTestSuit") == "is"
    }

    override fun getVerifyError(): String? {
            // The length bounds are inclusive, so an id of 5 or 10 characters passes and one of 4
            // or 11 fails.
            return when {
                appID.isEmpty() -> "App Id is empty"

                appID.length < 5 || appID.length > 10 ->
                    "App Id length should be between 5-10 characters"

                else -> null
            }
        }

    override fun getVersionAndVerify(): String {
        return IronSourceUtils.getSDKVersion()
    }

    override fun supportBidding(): Int {
        return 0x407
    }

    override fun getNetworkClass(): KClass<*> {
        return InterstitialActivity::class
    }

    /**
     * Every known key only sets a bit or fills a field, so calling this repeatedly with different
     * settings accumulates formats. Only the presence of the rtb and Id keys matters here, not
     * their values, except for banner_rtb.
     */
    override fun prepareSettings(info: MediationInfo) {
        val remote = info.readSettings()
        remote.keys().forEach { param ->
            when (param) {
                "appId" -> {
                    // The first non-empty app id wins, and later settings never replace it.
                    if (appID.isEmpty()) appID = remote.optString(param)
                }

                "banner_rtb" -> {
                    if (!bannerRtbKeyValid) {
                        bannerRtbKeyValid = remote.optString(param).length == 16
                    }
                    rtbFlags = rtbFlags or 1
                }

                "inter_rtb" -> rtbFlags = rtbFlags or 2
                "reward_rtb" -> rtbFlags = rtbFlags or 4
                "banner_Id" -> demandOnlyFlags = demandOnlyFlags or 1
                "inter_Id" -> demandOnlyFlags = demandOnlyFlags or 2
                "reward_Id" -> demandOnlyFlags = demandOnlyFlags or 4
            }
        }
    }

    /**
     * Returns null when adType has bit 8 set, equals 64, has no rtb key, or has an empty value
     * under that key. Otherwise it records the format in rtbFlags.
     */
    override fun initBidding(adType: Int, info: MediationInfo, adSize: AdSize?): BiddingUnit? {
        if (adType and 8 == 8 || adType == 64) return null
        val dataKey = info.key("rtb", adType, adSize) ?: return null
        val data = info.readSettings().optString(dataKey)
        if (data.isEmpty()) return null
        // Bit 8 is always cleared. For example, rtbFlags 1 with adType 2 becomes 3.
        rtbFlags = (rtbFlags or adType) and 8.inv()
        return IronSourceBiddingUnit(adType, info, data)
    }

    override fun initMain() {
        // When nothing is bidding, the activity comes from contextService.activity; otherwise from
        // getActivityOrNull. Init calls fall back to the application when the activity is null.
        val mainActivity = if (rtbFlags == 0) contextService.activity
        else contextService.getActivityOrNull()
        val application = contextService.application
        onDebugModeChanged(settings.debugMode)
        if (isTestSuiteEnabled()) {
            IntegrationHelper.validateIntegration(contextService.context)
            IronSource.setMetaData("is_test_suite", "enable")
        }
        if (userID.isNotEmpty()) {
            IronSource.setUserId(userID)
        }
        onUserPrivacyChanged(privacySettings)
        // The segment is sent when a gender is known or the age is non-zero, so an age-only
        // segment is still applied. Any failure is only logged and does not stop init.
        try {
            val targeting = CAS.targetingOptions
            val segment = IronSourceSegment()
            var isValidSegment = false
            if (targeting.age != 0) {
                segment.setAge(targeting.age)
                isValidSegment = true
            }
            if (targeting.gender == TargetingOptions.GENDER_MALE) {
                segment.setGender("male")
                IronSource.setSegment(segment)
            } else if (targeting.gender == TargetingOptions.GENDER_FEMALE) {
                segment.setGender("female")
                IronSource.setSegment(segment)
            } else if (isValidSegment) {
                IronSource.setSegment(segment)
            }
        } catch (e: Throwable) {
            warning("Set Segment failed: $e")
        }

        if (rtbFlags != 0) {
            if (bannerRtbKeyValid) {
                // LevelPlay init is used when the banner bidding key has 16 characters
                val adFormats = ArrayList<LevelPlay.AdFormat>()
                if ((rtbFlags and 0x2) == 0x2) {
                    adFormats.add(LevelPlay.AdFormat.INTERSTITIAL)
                }
                if ((rtbFlags and 0x4) == 0x4) {
                    adFormats.add(LevelPlay.AdFormat.REWARDED)
                    IronSource.setLevelPlayRewardedVideoManualListener(RewardedVideoListener(""))
                }
                val levelPlayRequest = LevelPlayInitRequest.Builder(appID)
                    .withLegacyAdFormats(adFormats).build()
                // This path passes only interstitial and rewarded as legacy formats, and the
                // adapter itself receives onInitSuccess or onInitFailed.
                LevelPlay.init(mainActivity ?: application, levelPlayRequest, this)
            } else {
                if ((rtbFlags and 0x4) == 0x4) {
                    IronSource.setLevelPlayRewardedVideoManualListener(RewardedVideoListener(""))
                }
                // This path passes every rtb bit, banner included, and completion arrives through
                // onInitializationComplete as the InitializationListener.
                IronSource.init(
                    mainActivity ?: application, appID, this, *getAdUnits(rtbFlags)
                )
            }
            // Removes from demand-only every format already set up for bidding. For example,
            // rtbFlags 6 with demandOnlyFlags 7 leaves 1, so only banner goes demand-only.
            demandOnlyFlags = demandOnlyFlags and rtbFlags.inv()
        }

        // With no demand-only formats, initMain ends here, and any reporting comes from the
        // bidding callbacks above.
        if (demandOnlyFlags == 0) return
        if ((demandOnlyFlags and 0x2) == 0x2) {
            IronSource.setISDemandOnlyInterstitialListener(InterstitialAgentFactory)
        }
        if ((demandOnlyFlags and 0x4) == 0x4) {
            IronSource.setISDemandOnlyRewardedVideoListener(RewardedAgentFactory)
        }
        // Gives the SDK's ContextProvider the activity, because initISDemandOnly below receives
        // only the application.
        if (mainActivity != null) {
            ContextProvider.getInstance().updateActivity(mainActivity)
        }
        IronSource.initISDemandOnly(
            application, appID, *getAdUnits(demandOnlyFlags)
        )
        // Demand-only init has no callback here, so completion is reported at once, but only when
        // no bidding init will report it later.
        if (rtbFlags == 0) {
            onInitializationComplete()
        }
    }

    override fun onDebugModeChanged(debug: Boolean) {
        IronSource.setAdaptersDebug(debug)
    }

    /**
     * Each value is forwarded only when the privacy settings return non-null for IronSource. The
     * COPPA value is wrapped in a one-element list and written under four metadata keys.
     */
    override fun onUserPrivacyChanged(privacy: MediationPrivacy) {
        privacySettings.hasConsentGDPR("IronSource")?.let {
            IronSource.setConsent(it)
        }
        privacySettings.isOutSaleCCPA("IronSource")?.let {
            IronSource.setMetaData("do_not_sell", it.toString())
        }
        privacySettings.isAppliesCOPPA("IronSource")?.let {
            val value = listOf(it.toString())
            IronSource.setMetaData("is_deviceid_optout", value)
            IronSource.setMetaData("is_child_directed", value)
            IronSource.setMetaData("Google_Family_Self_Certified_SDKS", value)
            IronSource.setMetaData("LevelPlay_Child_Directed", value)
        }
    }

    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent {
        // Sizes under 50 in height go to the base implementation instead of the IronSource banner
        // factory.
        if (size.height < 50) return super.initBanner(info, size)
        return BannerAgentFactory.createAgent(info.readSettings().bannerId("Id"))
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent {
        return InterstitialAgentFactory.createAgent(info.readSettings().interId("Id"))
    }

    override fun initRewarded(info: MediationInfo): MediationAgent {
        return RewardedAgentFactory.createAgent(info.readSettings().rewardId("Id"))
    }

    override fun onLog(tag: IronSourceLogger.IronSourceTag?, message: String?, level: Int) {
        // Messages that are null are dropped instead of logged.
        log(message ?: return)
    }

    override fun onInitSuccess(configuration: LevelPlayConfiguration) {
        onInitializationComplete()
    }

    override fun onInitFailed(error: LevelPlayInitError) {
        onInitialized(error.errorMessage)
    }

    /**
     * Reached from the legacy listener, from onInitSuccess and directly from initMain. It
     * reapplies debug mode and may open the test suite before reporting success.
     */
    override fun onInitializationComplete() {
        onDebugModeChanged(settings.debugMode)
        if (isTestSuiteEnabled()) {
            IronSource.launchTestSuite(contextService.context)
        }
        onInitialized()
    }
}
