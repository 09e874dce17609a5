package com.velvovik.mediation.bidding

import android.location.Location
import com.cleversolutions.ads.android.CAS

/**
 * User targeting that a bid request carries, taken from [CAS.targetingOptions].
 */
class BidTargeting {
    val age: Int = CAS.targetingOptions.age
    val gender: Int = CAS.targetingOptions.gender
    val location: Location? = CAS.targetingOptions.location
    val keywords: Set<String>? = CAS.targetingOptions.keywords
}
