/*
 * Loads the settings for one manager id, configures and starts the adapters they list, and drives
 * the interstitial and rewarded waterfalls. start and every load run on the CAS thread through
 * CASHandler.post, and load results and the init result reach the app on the main thread. Loads
 * requested before initialization are remembered in pendingLoads and replayed when start finishes.
 * show takes the ready agent, registers it in ContentRegistry as the full-screen ad on screen and
 * posts its show task; each refusal becomes a show-failed callback.
 */
package com.velvovik.internal.impl

import android.app.Activity
import android.util.Log
import com.velvovik.internal.RemoteSettings
import com.velvovik.internal.SettingsLoader
import com.velvovik.internal.content.CallbackInvoker
import com.velvovik.internal.content.ContentListener
import com.velvovik.internal.content.ContentRegistry
import com.velvovik.internal.getManagerTag
import com.velvovik.internal.mediation.AgentsManager
import com.velvovik.internal.messageForErrorCode
import com.velvovik.internal.services.AdapterRegistry
import com.velvovik.internal.services.ReturnToAppAd
import com.velvovik.internal.services.SessionServices
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationInitListener
import com.velvovik.mediation.MediationTask
import com.velvovik.sdk.base.CASEvent
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.InitialConfiguration
import com.cleversolutions.ads.LastPageAdContent
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.AdError

/**
 * The manager that the app gets from CAS.buildManager(): reads the settings, starts the adapters
 * they name, and loads and shows the full-screen ads of its waterfalls.
 */
internal class AdsManager(private val init: InitBuilder) : MediationManager, MediationInitListener {

    val managerKey: String
        get() = init.managerId

    @Volatile
    var isInitialized = false
        private set
    /**
     * Null after a successful start; holds the reason when no settings could be read, and goes
     * into the InitialConfiguration.
     */
    private var initError: String? = null
    var settings: RemoteSettings? = null
        private set

    /**
     * Bit set of enabled types, one bit per AdType.toFlag(); it starts from the types given to the
     * builder.
     */
    @Volatile
    private var enabledTypes = init.adTypes
    /** Types asked to load before the initialization ended */
    private var pendingLoads = 0
    private val interstitial = AgentsManager(this, AdType.Interstitial)
    private val rewarded = AgentsManager(this, AdType.Rewarded)

    override var lastPageAdContent: LastPageAdContent? = null
    override val onAdLoadEvent = CASEvent<AdLoadCallback>()

    fun tag(): String = getManagerTag()

    fun getInitState() = InitialConfiguration(initError, this, settings?.userCountry)

    /**
     * Reads the settings and starts the adapters on the CAS thread, then tells the listener.
     */
    fun start() {
        CASHandler.post {
            val context = SessionServices.contextService.context
            val suffix = tag()
            // Cached settings take precedence; raw settings are read only when no cached copy
            // loads, and if both are missing initError is set.
            val remote = SettingsLoader.loadCachedSettings(context, suffix)
                ?: SettingsLoader.loadRawSettings(context, suffix)
            if (remote == null) {
                initError = "Not registered ID"
            } else {
                settings = remote
                SessionServices.analyticsTracker.flags = remote.collectAnalytics
                SessionServices.permissionState.regulationMode = remote.privacy
                applySettings(remote)
                interstitial.build(remote)
                rewarded.build(remote)
                initAdapters(remote)
            }
            // Set even when the settings failed, so later loads are no longer queued.
            isInitialized = true
            Log.i("CAS.AI", "Manager $managerKey initialized" + (initError?.let { ": $it" } ?: ""))
            init.listener?.let { listener ->
                val config = getInitState()
                // The config is built on the CAS thread, then the listener runs on the main
                // thread.
                CASHandler.main { listener.onInitialization(config) }
            }
            // Cleared before the replay. Each replayed load posts again and now finds
            // isInitialized true. Bit 2 replays the interstitial and bit 4 the rewarded ad.
            val loads = pendingLoads
            pendingLoads = 0
            if (loads and 2 == 2) loadInterstitial()
            if (loads and 4 == 4) loadRewardedAd()
        }
    }

    /** Settings go to the adapters before the waterfalls ask them for agents, which start them. */
    private fun applySettings(remote: RemoteSettings) {
        for (provider in remote.providers) {
            val adapter = SessionServices.adapterRegistry.findAdapter(provider.net) ?: continue
            AdapterRegistry.applySettings(provider, remote, adapter)
        }
    }

    private fun initAdapters(remote: RemoteSettings) {
        // distinctBy keeps the first provider per network, so each adapter gets one initialize
        // call even when several providers share it; networks with no registered adapter are
        // skipped.
        for (provider in remote.providers.distinctBy { it.net }) {
            SessionServices.adapterRegistry.adapters[provider.net]?.initialize(this)
        }
    }

    override fun onMediationInitialized(wrapper: MediationAdapter) {
        if (wrapper.isInitialized()) Log.i("CAS.AI", "Adapter ${wrapper.net} initialized")
    }

    override fun isEnabled(type: AdType) = enabledTypes and type.toFlag() != 0

    override fun setEnabled(type: AdType, enabled: Boolean) {
        // Enabling ORs in the type's flag, and disabling clears it with the inverted mask; other
        // types stay unchanged.
        enabledTypes = if (enabled) enabledTypes or type.toFlag() else enabledTypes and type.toFlag().inv()
    }

    override fun getManagerID() = init.managerId

    override fun isDemoAdMode() = SessionServices.isTestAdsMode()

    override fun isInterstitialReady() = isEnabled(AdType.Interstitial) && interstitial.readyAgent() != null

    override fun isRewardedAdReady() = isEnabled(AdType.Rewarded) && rewarded.readyAgent() != null

    override fun loadInterstitial() = load(AdType.Interstitial, interstitial)

    override fun loadRewardedAd() = load(AdType.Rewarded, rewarded)

    private fun load(type: AdType, waterfall: AgentsManager) {
        CASHandler.post {
            when {
                // Checked when the post runs on the CAS thread, so a type disabled after the call
                // still fails; the failure goes to onAdLoadEvent instead of being thrown.
                !isEnabled(type) -> onAdFailedToLoad(type, messageForErrorCode(AdError.CODE_MANAGER_IS_DISABLED))
                // Before initialization only the flag is recorded, so repeated calls for one type
                // collapse into a single replayed load.
                !isInitialized -> pendingLoads = pendingLoads or type.toFlag()
                else -> waterfall.load()
            }
        }
    }

    fun onAdLoaded(type: AdType) {
        CASHandler.main { onAdLoadEvent.forEach { it.onAdLoaded(type) } }
    }

    fun onAdFailedToLoad(type: AdType, error: String) {
        CASHandler.main { onAdLoadEvent.forEach { it.onAdFailedToLoad(type, error) } }
    }

    override fun showInterstitial(activity: Activity, callback: AdCallback) =
        show(AdType.Interstitial, 0, activity, callback)

    /** The return-to-app interstitial, shown after [delay] ms. */
    fun showInterstitial(delay: Int, activity: Activity, callback: AdCallback) =
        show(AdType.Interstitial, delay, activity, callback)

    override fun showRewardedAd(activity: Activity, callback: AdCallback) =
        show(AdType.Rewarded, 0, activity, callback)

    private fun show(type: AdType, delay: Int, activity: Activity, callback: AdCallback) {
        val waterfall = if (type == AdType.Interstitial) interstitial else rewarded
        val now = System.currentTimeMillis()
        val agent = waterfall.readyAgent()
        // The first matching case picks the code: disabled type, another ad registered, suspended
        // session, interstitial interval not over, then ad-free trial time or no ready agent. With
        // an interval of 30 and the last interstitial closed at time t, interstitials are refused
        // until t + 30000 ms.
        val code = when {
            !isEnabled(type) -> 1002
            ContentRegistry.instance != null -> 2002
            SessionServices.isSuspended() -> 2003
            type == AdType.Interstitial &&
                    now < ContentRegistry.lastInterstitialTime.get() + CAS.settings.interstitialInterval * 1000L -> 2001
            SessionServices.getTrialAdFreeTimeLeft() > 0 || agent == null -> 1001
            else -> {
                val listener = ContentListener(agent, type, callback, activity)
                agent.contentListener = listener
                // Registered before the task is posted, so a second show that arrives before this
                // one runs already finds an ad on screen.
                ContentRegistry.instance = ContentRegistry(listener)
                // Runs the agent's show on the main thread after delay ms; code 4 reaches
                // ContentListener.onAgentAction.
                CASHandler.main(delay, MediationTask(agent, 4, listener))
                return
            }
        }
        Log.w("CAS.AI", "${tag()} ${type.name} show failed: ${messageForErrorCode(code)}")
        // The app hears of the refusal through onShowFailed on the main thread, with the same
        // message as the log.
        CallbackInvoker(callback).dispatch(2, messageForErrorCode(code))
    }

    override fun isFullscreenAdVisible() = ContentRegistry.instance != null

    override fun enableAppReturnAds(callback: AdCallback) {
        SessionServices.returnToAppAd = ReturnToAppAd(this, callback)
    }

    override fun disableAppReturnAds() {
        SessionServices.returnToAppAd = null
    }

    override fun skipNextAppReturnAds() {
        SessionServices.returnToAppAd?.skipNext = true
    }
}
