/*
 * Routes every exchange SDK call through a DTSdk object, which is DefaultDTSdk by default. It
 * builds banner and fullscreen agents from ids in the mediation settings. initMain applies the
 * mute and debug settings and then calls sdk.initialize with the adapter as listener. The result
 * comes back through onFyberMarketplaceInitialized, which stores the status for getVerifyError and
 * reports success or an error message through onInitialized. prepareSettings must have filled
 * appID for the id checks in getVerifyError to pass.
 */
package com.velvovik.adapters

import com.velvovik.adapters.dtexchange.DTBannerAgent
import com.velvovik.adapters.dtexchange.DTFullscreenAgent
import com.velvovik.adapters.dtexchange.DefaultDTSdk
import com.velvovik.adapters.dtexchange.DTSdk
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationPrivacy
import com.cleversolutions.ads.AdSize
import com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener.FyberInitStatus
import kotlin.reflect.KClass

open class DTExchangeAdapter : MediationAdapter("DTExchange"), OnFyberMarketplaceInitializedListener {

    override fun getNetworkClass(): KClass<*> = InneractiveFullscreenAdActivity::class
    override fun getAdapterVersion(): String = "8.3.1.0"
    override fun getRequiredVersion(): String = "8.3.1"

    private var sdk: DTSdk = DefaultDTSdk()
    /**
     * This stays null until the initialization callback arrives.
     */
    private var initStatus: FyberInitStatus? = null

    override fun getVersionAndVerify(): String = InneractiveAdManager.getVersion()

    override fun getVerifyError(): String? {
        // Status-specific messages take priority. Otherwise appID is checked: "" gives the empty
        // message, "12ab" gives the numbers-only message, and "12345" gives null.
        return when (initStatus) {
            FyberInitStatus.INVALID_APP_ID -> "Invalid App ID"
            FyberInitStatus.FAILED_NO_KITS_DETECTED -> "Required dependencies are not included"
            else -> when {
                appID.isEmpty() -> "App Id is empty"
                !appID.matches("[0-9]+".toRegex()) -> "Invalid App ID. Only numbers required"
                else -> null
            }
        }
    }

    /**
     * This answers from the SDK object, not from the stored initStatus.
     */
    override fun isInitialized(): Boolean = sdk.isInitialized()

    override fun supportBidding(): Int {
        return 2055
    }

    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent {
        return when {
            // Banners shorter than 50 fall back to the base implementation. MEDIUM_RECTANGLE reads
            // the "IdMREC" key, and any other size of height 50 or more reads "Id".
            size.height < 50 -> super.initBanner(info, size)
            size == AdSize.MEDIUM_RECTANGLE -> {
                DTBannerAgent(info.readSettings().bannerId("IdMREC"), null)
            }
            else -> {
                DTBannerAgent(info.readSettings().bannerId("Id"), null)
            }
        }
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent {
        return DTFullscreenAgent(info.readSettings().interId("Id"), null)
    }

    override fun initRewarded(info: MediationInfo): MediationAgent {
        return DTFullscreenAgent(info.readSettings().rewardId("Id"), null)
    }

    override fun initMain() {
        onMuteAdSoundsChanged(settings.mutedAdSounds)
        onDebugModeChanged(settings.debugMode)
        sdk.initialize(this)
    }

    override fun prepareSettings(info: MediationInfo) {
        // The id is filled only when empty, so an appID set beforehand wins over the settings
        // value.
        if (appID.isEmpty()) appID = info.readSettings().optString("appId")
    }

    override fun onMuteAdSoundsChanged(muted: Boolean) {
        sdk.setMuted(muted)
    }

    override fun onDebugModeChanged(debug: Boolean) {
        sdk.setDebugMode(debug)
    }

    override fun onUserPrivacyChanged(privacy: MediationPrivacy) {
        // The adapter itself is passed rather than the privacy argument, so the SDK reads the
        // adapter's state.
        sdk.updatePrivacy(this)
    }

    override fun onFyberMarketplaceInitialized(status: FyberInitStatus?) {
        initStatus = status
        // The two verify failures reuse getVerifyError, which works because initStatus was just
        // stored. Any status not listed, including null, counts as success, and privacy is applied
        // before completion is reported.
        when (status) {
            FyberInitStatus.INVALID_APP_ID,
            FyberInitStatus.FAILED_NO_KITS_DETECTED -> {
                onInitialized(getVerifyError())
            }
            FyberInitStatus.FAILED -> {
                onInitialized("Failed to connect")
            }
            else -> {
                onUserPrivacyChanged(privacySettings)
                onInitialized()
            }
        }
    }

    override fun migrateToMediation(network: String, adType: Int, info: MediationInfo) {
        // The current privacy is pushed to the SDK before the base class migrates the ad.
        sdk.setPrivacy(privacySettings)
        super.migrateToMediation(network, adType, info)
    }
}
