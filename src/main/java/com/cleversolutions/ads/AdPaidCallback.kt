package com.cleversolutions.ads

/**
 * Unlike the AdCallback methods, this one has no default body, so implementers must override it.
 */
interface AdPaidCallback : AdCallback {
    /**
     * Called when an ad's revenue has been estimated.
     */
    fun onAdRevenuePaid(ad: AdStatusHandler)
}
