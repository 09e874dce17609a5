/*
 * Connects Unity Ads to the mediation framework. initMain hands this Runnable to CASHandler.main,
 * and run records mediation metadata, applies debug and privacy settings, and calls
 * UnityAds.initialize with this adapter as the listener. The listener callbacks report to
 * onInitialized. Privacy values are written as Unity MetaData entries under a shared lock.
 * Invalid-argument init failures are kept for getVerifyError. Interstitial and rewarded ads use
 * the same fullscreen agent and differ only in which settings id is read.
 */
package com.velvovik.adapters

import android.content.Context
import com.velvovik.adapters.unity.UnityBannerAgent
import com.velvovik.adapters.unity.UnityFullscreenAgent
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationPrivacy
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CAS
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.metadata.MediationMetaData
import com.unity3d.ads.metadata.MetaData
import com.unity3d.services.ads.adunit.AdUnitActivity

class UnityAdapter : MediationAdapter("Unity"),
    IUnityAdsInitializationListener, Runnable {

    /**
     * Holds the init message only after an INVALID_ARGUMENT failure; any other failure resets it
     * to null.
     */
    private var initError: String? = null
    /**
     * Serializes the MetaData writes made in setMetaData.
     */
    private val lock = Any()

    /**
     * Commits one key at a time; the non-behavioral key also sets mode to mixed in the same
     * commit. Exceptions are logged as warnings and not rethrown, so one failed write does not
     * stop the remaining privacy keys.
     */
    private fun setMetaData(context: Context, key: String, value: Any) {
        try {
            synchronized(lock) {
                MetaData(context).apply {
                    set(key, value)
                    if (key == "user.nonbehavioral") {
                        set("mode", "mixed")
                    }
                }.commit()
            }
        } catch (e: Throwable) {
            warning(e.toString())
        }
    }

    override fun getAdapterVersion() = "4.12.3.0"

    override fun getRequiredVersion() = "4.12.3"
    override fun getNetworkClass() = AdUnitActivity::class

    override fun getIntegrationError(context: Context): String? {
        // Returns the advisory text whenever the IronSource network is not active, whatever
        // Unity's own state is.
        return if (!AdNetwork.isActiveNetwork("IronSource")) {
            "To increase your revenue from the Unity Ads,\n" +
                    "you need to integrate the IronSource adapter"
        } else null
    }

    override fun getVerifyError(): String? {
        if (appID.isEmpty()) return "App Id is empty"
        // Checks run in order: app id, then device support, then the stored init error.
        if (!UnityAds.isSupported()) return "Not supported for API"
        return initError
    }

    override fun getVersionAndVerify(): String {
        return UnityAds.getVersion()
    }

    override fun isInitialized(): Boolean {
        return UnityAds.isInitialized()
    }

    override fun supportBidding(): Int {
        // Bit mask of ad formats supported by bidding
        return 2055
    }

    override fun prepareSettings(info: MediationInfo) {
        if (appID.isEmpty()) {
            appID = info.readSettings().optString("GameID")
        }
    }

    override fun initMain() {
        // The initialization work is done in run(), which is handed to CASHandler.main.
        CASHandler.main(this)
    }

    override fun run() {
        try {
            val application = contextService.application
            // A metadata failure is caught on its own, so it only logs a warning and
            // initialization continues.
            try {
                MediationMetaData(application).apply {
                    setName("CAS")
                    setVersion(CAS.getSDKVersion())
                    set("adapter_version", getAdapterVersion())
                }.commit()
            } catch (e: Throwable) {
                warning(e.toString())
            }
            // Debug mode and privacy are applied before initialize is called.
            onDebugModeChanged(settings.debugMode)
            onUserPrivacyChanged(privacySettings)
            UnityAds.initialize(application, appID, isDemoAdMode, this)
        } catch (e: Throwable) {
            // Any exception during setup is reported as an init failure with its text instead of
            // propagating.
            onInitialized(e.toString())
        }
    }

    override fun onDebugModeChanged(debug: Boolean) {
        UnityAds.setDebugMode(debug)
    }

    override fun onUserPrivacyChanged(privacy: MediationPrivacy) {
        val context = contextService.context
        privacy.hasConsentGDPR("Unity")?.let {
            setMetaData(context, "gdpr.consent", it)
        }
        privacy.isOutSaleCCPA("Unity")?.let {
            // Unity's privacy.consent is the inverse of opting out of sale: an opt-out of true is
            // written as false.
            setMetaData(context, "privacy.consent", !it)
        }
        privacy.isAppliesCOPPA("Unity")?.let {
            // A true COPPA flag marks the user non-behavioral, and setMetaData pairs that key with
            // mixed mode.
            setMetaData(context, "user.nonbehavioral", it)
        }
    }

    override fun onInitializationComplete() {
        onInitialized()
    }

    override fun onInitializationFailed(
        error: UnityAds.UnityAdsInitializationError?,
        message: String?
    ) {
        // A later failure of another kind clears the stored message. The report joins message and
        // error name, e.g. "bad id INVALID_ARGUMENT", or "bad id null" when error is null.
        initError = if (error == UnityAds.UnityAdsInitializationError.INVALID_ARGUMENT) {
            message
        } else null
        onInitialized("$message ${error?.name}")
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent {
        return UnityFullscreenAgent(info.readSettings().interId("PlacementID"))
    }

    override fun initRewarded(info: MediationInfo): MediationAgent {
        return UnityFullscreenAgent(info.readSettings().rewardId("PlacementID"))
    }

    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent {
        // Banners under 50 high go to the base class; all larger sizes share the one placement id.
        return if (size.height < 50) super.initBanner(info, size)
        else UnityBannerAgent(info.readSettings().bannerId("PlacementID"))
    }

}
