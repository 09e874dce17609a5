/*
 * Connects an exchange ad SDK to the mediation layer. initBidding reads a placement id for each
 * bid request from the remote settings and may replace the endpoint field. initMain then pushes
 * that endpoint, debug logging and the targeting from CAS.targetingOptions into the SDK's static
 * config, starts the SDK singletons and a worker thread, and applies privacy. Finally it hands the
 * adapter to CASHandler.main, and initialization ends in run(), which sets up SessionManager and
 * reports completion.
 */
package com.velvovik.adapters

import com.velvovik.adapters.exchange.api.rendering.RenderingListener
import com.velvovik.adapters.exchange.bridge.ExchangeBiddingUnit
import com.velvovik.adapters.exchange.ExchangeConfig
import com.velvovik.adapters.exchange.ExchangeConfig.LogLevel
import com.velvovik.adapters.exchange.ExchangeLogger
import com.velvovik.adapters.exchange.ExchangeTargeting
import com.velvovik.adapters.exchange.rendering.sdk.SdkFactory
import com.velvovik.adapters.exchange.rendering.sdk.SdkHolder
import com.velvovik.adapters.exchange.rendering.sdk.SdkInitializer
import com.velvovik.adapters.exchange.rendering.sdk.SdkWorker
import com.velvovik.adapters.exchange.rendering.session.manager.SessionManager
import com.velvovik.adapters.exchange.rendering.utils.helpers.ExchangeHelpers
import com.velvovik.adapters.exchange.rendering.views.browser.AdBrowserActivity
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationPrivacy
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.TargetingOptions
import com.cleversolutions.ads.android.CAS
import kotlin.reflect.KClass

open class CASExchangeAdapter : MediationAdapter("CASExchange"), Runnable {

    override fun getNetworkClass(): KClass<*> =
        AdBrowserActivity::class
    override fun getAdapterVersion(): String =
        "3.9.4"
    override fun getRequiredVersion(): String =
        ""

    /**
     * initMain reads this field when it configures ExchangeConfig, so an override from initBidding
     * reaches that config only if initBidding runs before initMain.
     */
    private var endpoint: String = "https://bidding.example/"

    override fun getVersionAndVerify(): String {
        return "3.9.4"
    }

    override fun supportBidding(): Int {
        return 1031
    }

    override fun initBidding(adType: Int, info: MediationInfo, adSize: AdSize?): BiddingUnit? {
        // No bidding unit is made when adType has the 8 bit set or equals 64, when info yields no
        // key, or when the settings hold no placement id for that key.
        if (adType and 8 == 8
                || adType == 64) return null

        val key = info.key("rtb", adType, adSize)
                ?: return null

        val settings = info.readSettings()

        val placementId = settings.optString(key)
        // An empty or absent id stops here, before the endpoint override is read. When the
        // settings have no "endpoint" key, optString returns the current value, so it stays
        // unchanged.
        if (placementId.isEmpty()) return null
        // The remote settings may override the bidding endpoint
        endpoint = settings.optString("endpoint", endpoint)

        return ExchangeBiddingUnit(adType, info, placementId)
    }

    override fun initMain() {
        onDebugModeChanged(settings.debugMode)
        if (isDemoAdMode) {
            ExchangeConfig.setDemoMode(true)
        }

        val casOptions = CAS.targetingOptions
        // Age is applied only when it is positive, so an age of 0 leaves the exchange's age
        // untouched.
        if (casOptions.age > 0) {
            ExchangeTargeting.setAge(casOptions.age)
        }
        // Any gender value other than male or female, including an unset one, maps to UNKNOWN.
        ExchangeTargeting.setGender(when (casOptions.gender) {
            TargetingOptions.GENDER_MALE -> ExchangeTargeting.Gender.MALE
            TargetingOptions.GENDER_FEMALE -> ExchangeTargeting.Gender.FEMALE
            else -> ExchangeTargeting.Gender.UNKNOWN
        })
        // Clearing before adding replaces the whole keyword set. When keywords is null, the
        // earlier keywords stay.
        casOptions.keywords?. let { keywords ->
            ExchangeTargeting.clearKeywords()
            ExchangeTargeting.addKeywords(keywords)
        }

        val context = contextService.application
        SdkInitializer.initialize(context)
        ExchangeConfig.setLocationCollectionEnabled(casOptions.locationCollectionEnabled)
        ExchangeConfig.setEndpoint(endpoint)
        ExchangeConfig.setTimeout(8000)
        ExchangeConfig.setRenderingListener(RenderingListener())
        ExchangeHelpers.initialize(context)

        SdkHolder.getInstance().initialize(context)
        SdkFactory.getInstance(context).initialize()
        SdkHolder.getInstance().getManager().start()
        Thread(SdkWorker()).start()
        // Privacy is applied here only after the SDK singletons have been set up.
        onUserPrivacyChanged(privacySettings)

        // Finishes the initialization in run()
        CASHandler.main(this)
    }

    override fun onDebugModeChanged(debug: Boolean) {
        ExchangeLogger.setLogLevel((if (debug) LogLevel.DEBUG else LogLevel.ERROR).value())
    }

    override fun onUserPrivacyChanged(privacy: MediationPrivacy) {
        // An empty userID is skipped, so any id set earlier is kept.
        if (userID.isNotEmpty()) {
            ExchangeTargeting.setUserId(userID)
        }
        ExchangeTargeting.setSubjectToGdpr(privacy.isAppliesGDPR)
        // COPPA is forwarded only when isAppliesCOPPA returns a non-null answer.
        privacy.isAppliesCOPPA("DSPExchange")?. let { coppa ->
            ExchangeTargeting.setSubjectToCoppa(coppa)
        }
        val location = CAS.targetingOptions.location
        if (location != null) {
            // The latitude and longitude are narrowed to Float to fit setLocation.
            ExchangeTargeting.setLocation(location.latitude.toFloat(), location.longitude.toFloat())
        }
    }

    override fun run() {
        // onInitialized is signalled only after SessionManager has been set up. This step uses
        // contextService.context, while initMain uses contextService.application.
        SessionManager.initialize(contextService.context)
        onInitialized()
    }
}
