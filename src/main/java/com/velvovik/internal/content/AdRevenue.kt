/*
 * Describes one paid impression as an AdStatusHandler. revenue is the value of a single
 * impression, and cpm turns it back into a per-thousand price; lifetime revenue and depth are read
 * from the session counters.
 */
package com.velvovik.internal.content

import com.velvovik.internal.services.SessionServices
import com.velvovik.mediation.MediationAgent
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType

/**
 * The revenue of one impression, in USD, handed to AdPaidCallback.onAdRevenuePaid.
 */
internal class AdRevenue(
    override val adType: AdType,
    override val network: String,
    val unitId: String,
    val creativeId: String?,
    val precision: Int,
    val revenue: Double
) : AdStatusHandler {

    /**
     * Copies the agent's type, network, unit id and creative id when the object is built.
     */
    constructor(unit: MediationAgent, revenue: Double, precision: Int) : this(
        unit.adType, unit.network, unit.identifier, unit.creativeIdentifier, precision, revenue
    )

    /** The revenue of the agent's eCPM. */
    constructor(unit: MediationAgent) : this(unit, unit.cpm.coerceAtLeast(0.0) / 1000.0, unit.priceAccuracy)

    override var priceAccuracy: Int = precision
    override var creativeIdentifier: String? = creativeId
    /**
     * Inverts the per-impression value: a revenue of 0.0025 gives a cpm of 2.5.
     */
    override val cpm: Double
        get() = revenue * 1000.0
    override val identifier: String
        get() = unitId
    /**
     * The session total is divided by 1,000,000: 3,500,000 becomes 3.5.
     */
    override val lifetimeRevenue: Double
        get() = SessionServices.impressionRevenue / 1_000_000.0
    override val impressionDepth: Int
        get() = SessionServices.impressionDepth
    override val error = ""
    override val status = "Paid"

    /**
     * Empty when no adapter is registered under the network name.
     */
    override fun getVersionInfo(): String =
        SessionServices.adapterRegistry.adapters[network]?.getAdapterVersion().orEmpty()

    override fun toggleIgnoreMode() {}
    override fun isAdCached() = false
}
