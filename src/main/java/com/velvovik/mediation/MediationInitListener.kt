package com.velvovik.mediation

/**
 * Waits for a [MediationAdapter] to finish initialization.
 */
interface MediationInitListener {
    fun onMediationInitialized(wrapper: MediationAdapter)
}
