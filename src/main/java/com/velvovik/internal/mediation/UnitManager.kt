package com.velvovik.internal.mediation

import android.content.Context
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationUnit
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType

/**
 * The owner of the units of one ad type: a waterfall or an auction.
 */
internal interface UnitManager {
    val context: Context?
    val adSize: AdSize?
    fun getAdType(): AdType

    /** The log tag of the manager and its type. */
    fun tag(): String
    fun onStatusChanged(unit: MediationUnit)
    fun onUnitFailed(agent: MediationAgent)
}
