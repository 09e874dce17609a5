/*
 * Base of the AppLovin network adapter. Initialization first pushes the current privacy settings
 * to AppLovin, then starts the SDK and reports back through onInitialized. The sdk property looks
 * up the instance for the app context on each read.
 */
package com.velvovik.adapters.applovin

import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationPrivacy
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk

/**
 * The AppLovin network: starts the AppLovin SDK with the user's privacy; the agents load through
 * its [sdk].
 */
abstract class AppLovinBaseAdapter(net: String) : MediationAdapter(net) {

    val sdk: AppLovinSdk
        get() = AppLovinSdk.getInstance(contextService.context)

    override fun getAdapterVersion() = "13.0.1.0"
    override fun getRequiredVersion() = "13.0.1"
    override fun getNetworkClass() = AppLovinSdk::class
    override fun getVersionAndVerify(): String = AppLovinSdk.VERSION

    override fun initMain() {
        onUserPrivacyChanged(privacySettings)
        sdk.initializeSdk { onInitialized() }
    }

    override fun onUserPrivacyChanged(privacy: MediationPrivacy) {
        val context = contextService.context
        // Each flag is applied only when the privacy settings return a value for this network; a
        // null makes no AppLovin call for that flag.
        privacy.hasConsentGDPR(net)?.let { AppLovinPrivacySettings.setHasUserConsent(it, context) }
        privacy.isOutSaleCCPA(net)?.let { AppLovinPrivacySettings.setDoNotSell(it, context) }
        privacy.isAppliesCOPPA(net)?.let { AppLovinPrivacySettings.setIsAgeRestrictedUser(it, context) }
    }
}
