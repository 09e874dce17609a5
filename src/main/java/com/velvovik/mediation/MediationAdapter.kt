package com.velvovik.mediation

import android.content.Context
import android.util.Log
import com.velvovik.internal.services.SessionServices
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdsSettings
import com.cleversolutions.ads.CASAppOpen
import com.cleversolutions.ads.android.CAS
import kotlin.reflect.KClass

/**
 * Base of every network adapter: initializes the network SDK once and creates the agents of each
 * format. Agents wait for the initialization through [initialize].
 */
abstract class MediationAdapter(val net: String) {

    /** 0 not started, 1 waiting for a lock, 2 initializing, 3 done, 4 failed */
    private var initState = 0
    private val waiting = ArrayList<MediationInitListener>()

    var appID: String = ""

    /** eCPM floors of the banner, interstitial and rewarded formats */
    val adTypeECPM = FloatArray(3)

    val settings: AdsSettings
        get() = CAS.settings
    val contextService: ContextService
        get() = SessionServices.contextService
    val privacySettings: MediationPrivacy
        get() = SessionServices.permissionState
    val userID: String
        get() = SessionServices.userId
    val isDemoAdMode: Boolean
        get() = SessionServices.isTestAdsMode()

    open fun getAdapterVersion(): String = ""
    open fun getRequiredVersion(): String = ""
    open fun getNetworkClass(): KClass<*> = javaClass.kotlin
    open fun getVerifyError(): String? = null
    open fun isInitialized(): Boolean = initState == 3
    open fun isWaterfallAllowedWithBidding(): Boolean = true

    /** Bit mask of the ad types served by bidding. */
    open fun supportBidding(): Int = 0
    open fun getVersionAndVerify(): String = getAdapterVersion()
    open fun getIntegrationError(context: Context): String? = null

    /** Starts the network SDK; it calls [onInitialized] when done. */
    abstract fun initMain()
    open fun initMainFromSecondProcess(context: Context) {}
    open fun prepareSettings(info: MediationInfo) {}

    open fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent =
        throw UnsupportedOperationException("$net does not support banner $size")
    open fun initInterstitial(info: MediationInfo): MediationAgent =
        throw UnsupportedOperationException("$net does not support interstitial")
    open fun initRewarded(info: MediationInfo): MediationAgent =
        throw UnsupportedOperationException("$net does not support rewarded")
    open fun initBidding(adType: Int, info: MediationInfo, adSize: AdSize?): BiddingUnit? = null
    open fun initAppOpenAd(settings: String, manager: CASAppOpen): AppOpenAdAdapter =
        throw UnsupportedOperationException("$net does not support app open ads")

    /** The [unit] is served by the network's own mediation. */
    open fun connectToOwnMediation(unit: BiddingUnit) {
        log("Connected to own mediation: ${unit.network}")
    }

    /** This network is served through the mediation of [network]. */
    open fun migrateToMediation(network: String, adType: Int, info: MediationInfo) {
        log("Migrate to $network mediation")
        prepareSettings(info)
    }

    open fun onUserPrivacyChanged(privacy: MediationPrivacy) {}
    open fun onDebugModeChanged(debug: Boolean) {}
    open fun onMuteAdSoundsChanged(muted: Boolean) {}

    open fun onInitializeTimeout() {
        warning("Initialization timeout")
    }

    /**
     * Starts the initialization once and calls the [listener] when it ends.
     */
    fun initialize(listener: MediationInitListener) {
        synchronized(waiting) {
            if (initState >= 3) null else {
                if (!waiting.contains(listener)) waiting.add(listener)
                initState
            }
        }?.let { state ->
            if (state == 0) beginInitialize()
            return
        }
        listener.onMediationInitialized(this)
    }

    private fun beginInitialize() {
        synchronized(locked) {
            if (locked.contains(net)) {
                initState = 1
                return
            }
        }
        initState = 2
        CASHandler.post(INIT_TIMEOUT_MS) {
            if (initState == 2) onInitializeTimeout()
        }
        CASHandler.main {
            try {
                initMain()
            } catch (e: Throwable) {
                onInitialized(e.toString())
            }
        }
    }

    open fun onInitialized() = onInitialized(null, 0)

    /**
     * Ends the initialization with the [error], or with success when it is null, after [delay] ms.
     */
    fun onInitialized(error: String? = null, delay: Int = 0) {
        CASHandler.post(delay) {
            if (error == null) {
                log("Initialized")
            } else {
                warning("Initialization failed: $error")
            }
            val listeners = synchronized(waiting) {
                initState = if (error == null) 3 else 4
                waiting.toList().also { waiting.clear() }
            }
            listeners.forEach {
                try {
                    it.onMediationInitialized(this)
                } catch (e: Throwable) {
                    Log.e("CAS.AI", "Adapter $net listener failed", e)
                }
            }
        }
    }

    /** Holds back the initialization of the [net] until [unlockInitializeNetwork]. */
    fun lockInitializeNetwork(net: String) {
        synchronized(locked) { locked.add(net) }
    }

    fun unlockInitializeNetwork(net: String) {
        synchronized(locked) { locked.remove(net) }
        val adapter = SessionServices.adapterRegistry.adapters[net]
        if (adapter != null && adapter.initState == 1) adapter.beginInitialize()
    }

    open fun isAvoidAndroid8ANRAllowed(): Boolean = true

    /** A value of the session's debug parameters, such as "OpenTestSuit". */
    fun getMetaData(key: String): String? = SessionServices.debugParams[key]?.toString()

    /** The text of a static [field] of the [className], or an empty string. */
    fun getConstValue(className: String, field: String): String = try {
        Class.forName(className).getField(field).get(null)?.toString().orEmpty()
    } catch (e: Throwable) {
        ""
    }

    fun warning(message: String) {
        Log.println(Log.WARN, "CAS.AI", "[$net] $message")
    }

    fun log(message: String) {
        if (SessionServices.debugMode) Log.println(Log.DEBUG, "CAS.AI", "[$net] $message")
    }

    private companion object {
        const val INIT_TIMEOUT_MS = 30_000
        val locked = HashSet<String>()
    }
}
