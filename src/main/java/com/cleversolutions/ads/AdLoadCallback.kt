package com.cleversolutions.ads

/**
 * Listener of [MediationManager.onAdLoadEvent]: loads and load failures per ad type.
 */
interface AdLoadCallback {
    fun onAdLoaded(type: AdType)
    fun onAdFailedToLoad(type: AdType, error: String?)
}
