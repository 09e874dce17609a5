/*
 * Loads and shows an app open ad through the AdMob adapter for one manager. loadAd stores the
 * context and callback, then, on the CAS thread, creates an agent for the unit id in the manager's
 * settings and initializes AdMob. onMediationInitialized starts the request, and the agent answers
 * through onLoaded or onFailedToLoad, which pass the result to the load callback on the main
 * thread. show registers the agent in ContentRegistry and posts its show task.
 */
package com.velvovik.internal.impl

import android.app.Activity
import android.content.Context
import com.velvovik.internal.content.CallbackInvoker
import com.velvovik.internal.content.ContentListener
import com.velvovik.internal.content.ContentRegistry
import com.velvovik.internal.mapNetworkErrorCode
import com.velvovik.internal.mediation.AgentInfo
import com.velvovik.internal.mediation.LoadListener
import com.velvovik.internal.mediation.UnitManager
import com.velvovik.internal.messageForErrorCode
import com.velvovik.internal.services.SessionServices
import com.velvovik.mediation.AppOpenAdAdapter
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInitListener
import com.velvovik.mediation.MediationTask
import com.velvovik.mediation.MediationUnit
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.CASAppOpen
import com.cleversolutions.ads.LoadAdCallback
import com.cleversolutions.ads.MediationManager

/**
 * The app open ad of the manager [managerId]: the AdMob unit that the manager's settings name
 * ("admob_app_open_ad"), loaded by one agent and shown like the other full-screen ads.
 */
internal class AppOpenAdImpl(override val managerId: String) : CASAppOpen(), UnitManager,
    LoadListener, MediationInitListener {
    var manager: MediationManager? = null
    override var contentCallback: AdCallback? = null
    override var context: Context? = null
        private set
    override val adSize: AdSize? = null
    private var immersive = false
    private var agent: AppOpenAdAdapter? = null
    /**
     * Only the latest callback is kept; a second loadAd replaces both it and the agent.
     */
    private var loadCallback: LoadAdCallback? = null

    override val isAdAvailable: Boolean
        get() = agent?.isAdCached() == true

    override fun getAdType() = AdType.AppOpen

    override fun tag() = "$managerId AppOpen"

    override fun onStatusChanged(unit: MediationUnit) {}

    override fun onUnitFailed(agent: MediationAgent) {}

    /**
     * Runs on the CAS thread, after the manager has read its settings: a new agent of the unit
     * they name loads once AdMob is initialized. Without the AdMob adapter the configuration is
     * invalid.
     */
    override fun loadAd(context: Context, callback: LoadAdCallback?) {
        this.context = context
        loadCallback = callback
        CASHandler.post {
            // Without an AdMob adapter the load fails at once with a configuration error and no
            // agent is made.
            val adapter = SessionServices.adapterRegistry.findAdapter("AdMob") ?: return@post onLoadFailed(AdError.CODE_CONFIGURATION_ERROR)
            // Only an AdsManager has settings; any other manager type leaves owner null.
            val owner = (manager ?: SessionServices.managerRefs[managerId]?.get()) as? AdsManager
            agent = adapter.initAppOpenAd(owner?.settings?.admobAppOpenAd.orEmpty(), this).also {
                it.initManager(this, -1.0, AgentInfo(adapter.net))
                it.loadListener = this
            }
            // Initialization runs after the agent exists, so onMediationInitialized finds the
            // agent and starts the request.
            adapter.initialize(this)
        }
    }

    @Deprecated("Loading app open ads now assumes the current orientation of the device, matching other full-screen formats.")
    override fun loadAd(context: Context, landscape: Boolean, callback: LoadAdCallback?) = loadAd(context, callback)

    override fun onMediationInitialized(wrapper: MediationAdapter) {
        val agent = agent ?: return
        // A failed AdMob initialization becomes a load failure on the agent, which then arrives
        // through onFailedToLoad.
        if (wrapper.isInitialized()) agent.beginRequest()
        else agent.onAdFailedToLoad("Network initialization failed", AdError.CODE_INTERNAL_ERROR, -1)
    }

    override fun onLoaded(agent: MediationAgent) {
        val callback = loadCallback ?: return
        CASHandler.main { callback.onAdLoaded() }
    }

    /**
     * The agent's status code is mapped to an AdError code before it reaches the callback.
     */
    override fun onFailedToLoad(agent: MediationAgent) = onLoadFailed(mapNetworkErrorCode(agent.statusCode))

    private fun onLoadFailed(code: Int) {
        val callback = loadCallback ?: return
        CASHandler.main { callback.onAdFailedToLoad(AdError(code)) }
    }

    /**
     * Shows the loaded ad unless another full-screen ad is on screen; activities that start while
     * it shows hide the system bars in immersive mode.
     */
    override fun show(activity: Activity) {
        val agent = agent
        val code = when {
            // Only two checks apply here: another full-screen ad on screen, or no cached ad.
            ContentRegistry.instance != null -> AdError.CODE_ALREADY_DISPLAYED
            agent == null || !agent.isAdCached() -> AdError.CODE_NOT_READY
            else -> {
                // The immersive value is read now, so setImmersiveMode changes only later shows.
                val listener = ContentListener(agent, AdType.AppOpen, contentCallback, activity, immersive)
                agent.contentListener = listener
                ContentRegistry.instance = ContentRegistry(listener)
                // Posted without delay; code 4 makes the listener call showAd on the main thread.
                CASHandler.main(MediationTask(agent, 4, listener))
                return
            }
        }
        // A refusal reaches the content callback as onShowFailed with the message for its code.
        CallbackInvoker(contentCallback).dispatch(2, messageForErrorCode(code))
    }

    override fun setImmersiveMode(enabled: Boolean) {
        immersive = enabled
    }
}
