package com.cleversolutions.ads

/**
 * Result of loading a single ad, such as [CASAppOpen].
 */
interface LoadAdCallback {
    fun onAdLoaded() {}
    fun onAdFailedToLoad(error: AdError) {}
}
