package com.velvovik.internal.mediation

import com.velvovik.mediation.MediationAgent

/**
 * Receives the end of one agent's load request.
 */
interface LoadListener {
    fun onLoaded(agent: MediationAgent)
    fun onFailedToLoad(agent: MediationAgent)
}
