package com.velvovik.adapters.ironsource

import com.velvovik.mediation.MediationAgent

/** Creates the demand-only banner agents; each listens to its own banner layout. */
object BannerAgentFactory {
    fun createAgent(instanceId: String): MediationAgent = DemandOnlyBannerAgent(instanceId)
}
