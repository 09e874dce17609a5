package com.velvovik.adapters.ironsource

import com.ironsource.mediationsdk.logger.IronSourceError
import com.velvovik.mediation.MediationAgent
import com.cleversolutions.ads.AdError

/**
 * The SDK's load errors as the project's codes: no connection 2, no fill 3, invalid configuration
 * 6 and capped 1004. Any other code keeps the SDK's message with code 0.
 */
internal fun MediationAgent.reportLoadError(error: IronSourceError) {
    when (error.errorCode) {
        IronSourceError.ERROR_NO_INTERNET_CONNECTION -> onAdFailedToLoad(AdError.CODE_NO_CONNECTION)
        IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW -> onAdFailedToLoad(AdError.CODE_NO_FILL)
        IronSourceError.ERROR_CODE_INVALID_KEY_VALUE -> onAdFailedToLoad(error.errorMessage, AdError.CODE_CONFIGURATION_ERROR)
        IronSourceError.ERROR_CAPPED_PER_SESSION -> onAdFailedToLoad(AdError.CODE_REACHED_CAP)
        else -> onAdFailedToLoad(error.errorMessage, AdError.CODE_INTERNAL_ERROR)
    }
}
