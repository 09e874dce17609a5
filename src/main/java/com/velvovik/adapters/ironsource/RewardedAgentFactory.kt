/*
 * Routes demand-only rewarded events. createAgent registers each new rewarded agent under its
 * instance id, and every SDK callback forwards its event to the agent found for that id.
 */
package com.velvovik.adapters.ironsource

import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener
import com.velvovik.mediation.MediationAgent
import java.util.concurrent.ConcurrentHashMap

/**
 * Creates the demand-only rewarded agents and, as the SDK's rewarded listener, passes each event
 * on to the last agent created for its instance id.
 */
object RewardedAgentFactory : ISDemandOnlyRewardedVideoListener {
    /**
     * A later agent for the same instance id replaces the earlier one here, so the earlier agent
     * gets no further events.
     */
    private val agents = ConcurrentHashMap<String, MediationAgent>()

    fun createAgent(instanceId: String): MediationAgent =
        DemandOnlyAgent(instanceId, true).also { agents[instanceId] = it }

    /**
     * Events for an id with no registered agent are dropped by the null lookup.
     */
    override fun onRewardedVideoAdLoadSuccess(instanceId: String) {
        agents[instanceId]?.onAdLoaded()
    }
    override fun onRewardedVideoAdLoadFailed(instanceId: String, error: IronSourceError) {
        agents[instanceId]?.reportLoadError(error)
    }
    override fun onRewardedVideoAdOpened(instanceId: String) { agents[instanceId]?.onAdShown() }
    override fun onRewardedVideoAdClosed(instanceId: String) { agents[instanceId]?.onAdClosed() }
    override fun onRewardedVideoAdShowFailed(instanceId: String, error: IronSourceError) {
        agents[instanceId]?.onAdFailedToShow(Exception(error.errorMessage))
    }
    override fun onRewardedVideoAdClicked(instanceId: String) { agents[instanceId]?.onAdClicked() }
    override fun onRewardedVideoAdRewarded(instanceId: String) {
        // The SDK's reward is reported as the completion of the ad.
        agents[instanceId]?.onAdCompleted()
    }
}
