package com.velvovik.internal.impl

import com.velvovik.mediation.ContextService
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.InitializationListener

/**
 * What a manager builder collected, read once by the manager and the session.
 */
internal class InitBuilder {
    var managerId = ""
    /** The user id given with withUserID */
    var userId = ""
    /** Banner, Interstitial and Rewarded unless withAdTypes says otherwise */
    var adTypes = 7
    var testMode = false
    val debugParams = HashMap<String, Any?>()
    var consentFlow: ConsentFlow? = null
    var contextService: ContextService? = null
    var listener: InitializationListener? = null
}
