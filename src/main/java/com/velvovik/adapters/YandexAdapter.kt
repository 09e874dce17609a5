/*
 * Connects Yandex Mobile Ads to the mediation framework. initMain hands this Runnable to
 * CASHandler.main, and run applies logging, privacy and the debug indicator before initializing
 * MobileAds with this adapter as the listener. The completion callback reports to onInitialized. A
 * second process initializes with a separate YandexInitListener and skips those settings. Ad ids
 * come from the "id" setting, and banners use a native id first when one is set.
 */
package com.velvovik.adapters

import android.content.Context
import com.velvovik.adapters.yandex.YandexBannerAgent
import com.velvovik.adapters.yandex.YandexInitListener
import com.velvovik.adapters.yandex.YandexInterstitialAgent
import com.velvovik.adapters.yandex.YandexNativeBannerAgent
import com.velvovik.adapters.yandex.YandexRewardedAgent
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationPrivacy
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CAS
import com.yandex.mobile.ads.common.AdActivity
import com.yandex.mobile.ads.common.InitializationListener
import com.yandex.mobile.ads.common.MobileAds

class YandexAdapter : MediationAdapter("Yandex"),
    InitializationListener, Runnable {

    override fun getAdapterVersion() = "27.5.0.0"

    override fun getRequiredVersion() = "7.5.0"
    override fun getNetworkClass() = AdActivity::class

    override fun getVersionAndVerify(): String {
        return MobileAds.getLibraryVersion()
    }

    override fun supportBidding(): Int {
        // Bit mask of ad formats supported by bidding
        return 2055
    }

    override fun initMain() {
        CASHandler.main(this)
    }

    override fun initMainFromSecondProcess(context: Context) {
        // Only starts the SDK in this process; the debug and privacy settings applied in run() are
        // not set here.
        MobileAds.initialize(context, YandexInitListener())
    }

    override fun run() {
        try {
            onDebugModeChanged(settings.debugMode)
            onUserPrivacyChanged(privacySettings)
            // Demo ad mode controls whether the debug error indicator is enabled.
            MobileAds.enableDebugErrorIndicator(isDemoAdMode)
            MobileAds.initialize(contextService.context, this)
        } catch (e: Throwable) {
            // Any exception during setup is reported as an init failure with its text.
            onInitialized(e.toString())
        }
    }

    override fun onDebugModeChanged(debug: Boolean) {
        MobileAds.enableLogging(debug)
    }

    override fun onUserPrivacyChanged(privacy: MediationPrivacy) {
        // Location consent follows the global targeting option on every privacy change, even when
        // there is no GDPR or COPPA decision.
        MobileAds.setLocationConsent(CAS.targetingOptions.locationCollectionEnabled)
        privacy.hasConsentGDPR("Yandex")?.let {
            MobileAds.setUserConsent(it)
        }
        privacy.isAppliesCOPPA("Yandex")?.let {
            MobileAds.setAgeRestrictedUser(it)
        }
    }

    override fun onInitializationCompleted() {
        // Only completion is handled, and it reports success with no error message.
        onInitialized()
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent {
        return YandexInterstitialAgent(info.readSettings().interId("id"))
    }

    override fun initRewarded(info: MediationInfo): MediationAgent {
        return YandexRewardedAgent(info.readSettings().rewardId("id"))
    }

    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent {
        // Banners under 50 high go to the base class; otherwise a non-empty native id is used
        // before the standard id.
        if (size.height < 50) return super.initBanner(info, size)
        val settings = info.readSettings()

        val nativeId = settings.optString("banner_nativeId")
        if (nativeId.isNotEmpty()) {
            return YandexNativeBannerAgent(nativeId)
        }
        return YandexBannerAgent(settings.bannerId("id"))
    }

}
