/*
 * Routes demand-only interstitial events. createAgent registers each new agent under its instance
 * id, and every SDK callback looks that id up and forwards the event to the agent it finds.
 */
package com.velvovik.adapters.ironsource

import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener
import com.velvovik.mediation.MediationAgent
import java.util.concurrent.ConcurrentHashMap

/**
 * Creates the demand-only interstitial agents and, as the SDK's interstitial listener, passes
 * each event on to the last agent created for its instance id.
 */
object InterstitialAgentFactory : ISDemandOnlyInterstitialListener {
    /**
     * A second agent created for the same instance id replaces the first in this map, so only the
     * newest one hears that id's events.
     */
    private val agents = ConcurrentHashMap<String, MediationAgent>()

    fun createAgent(instanceId: String): MediationAgent =
        DemandOnlyAgent(instanceId, false).also { agents[instanceId] = it }

    /**
     * An id with no registered agent makes the lookup null, so its event is dropped.
     */
    override fun onInterstitialAdReady(instanceId: String) { agents[instanceId]?.onAdLoaded() }
    override fun onInterstitialAdLoadFailed(instanceId: String, error: IronSourceError) {
        agents[instanceId]?.reportLoadError(error)
    }
    override fun onInterstitialAdOpened(instanceId: String) { agents[instanceId]?.onAdShown() }
    override fun onInterstitialAdClosed(instanceId: String) { agents[instanceId]?.onAdClosed() }
    override fun onInterstitialAdShowFailed(instanceId: String, error: IronSourceError) {
        // Show failures reach the agent as an Exception carrying only the SDK's error message.
        agents[instanceId]?.onAdFailedToShow(Exception(error.errorMessage))
    }
    override fun onInterstitialAdClicked(instanceId: String) { agents[instanceId]?.onAdClicked() }
}
