package com.velvovik.adapters.pangle

import com.velvovik.mediation.MediationAgent
import com.cleversolutions.ads.AdError

/**
 * Pangle's error codes: 20001 is no ad to serve, and the codes from 40000 to 49999 are errors of
 * the app's or the slot's configuration.
 */
internal object PangleErrorUtils {
    fun isConfigurationError(code: Int) = code in 40000..49999

    /** Reports the Pangle load error [code] to the [agent] as no fill, invalid configuration or internal error. */
    fun reportLoadError(agent: MediationAgent, code: Int, message: String?) = agent.onAdFailedToLoad(
        message, when {
            code == 20001 -> AdError.CODE_NO_FILL
            isConfigurationError(code) -> AdError.CODE_CONFIGURATION_ERROR
            else -> AdError.CODE_INTERNAL_ERROR
        }
    )
}
