package com.cleversolutions.ads

/**
 * Read-only status of an ad unit, handed to the callbacks of a shown ad.
 */
interface AdStatusHandler {
    var priceAccuracy: Int
    var creativeIdentifier: String?
    val lifetimeRevenue: Double
    val impressionDepth: Int
    val adType: AdType
    val error: String
    val status: String
    val identifier: String
    val network: String
    val cpm: Double
    fun getVersionInfo(): String
    fun toggleIgnoreMode()
    fun isAdCached(): Boolean
}
