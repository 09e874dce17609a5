package com.velvovik.adapters.ironsource

import com.velvovik.mediation.MediationBannerAgent

/** Creates the demand-only banner agents; each listens to its own banner layout. */
object BannerAgentFactory {
    fun createAgent(instanceId: String): MediationBannerAgent = DemandOnlyBannerAgent(instanceId)
}
