package com.velvovik.mediation

import com.cleversolutions.ads.AdSize

/**
 * Network configuration given to an agent through initManager.
 */
interface MediationInfo {

    /** Identifier name from AdNetwork provider. */
    val identifier: String

    /** Network identifier. */
    val net: String

    /** Name of Network label if present. */
    val label: String

    /** Returns the key for the given [name] and [type]. */
    fun key(name: String, type: Int, size: AdSize? = null, mrec: Boolean = false, lead: Boolean = false): String

    val lvl: Int

    /** Raw "settings" section. */
    val settings: String

    fun readSettings(): MediationSettings

    fun freeMemory()

}
