/*
 * Holds the state for the return-to-app interstitial that ActivityTracker checks on each resume: a
 * weak reference to the ads manager, a one-shot skip flag and the earliest time a show is allowed.
 */
package com.velvovik.internal.services

import android.util.Log
import com.velvovik.internal.ListenerHolder
import com.velvovik.internal.impl.AdsManager
import com.cleversolutions.ads.AdCallback
import java.lang.ref.WeakReference

internal class ReturnToAppAd(
    manager: AdsManager,
    val callback: AdCallback
) {

    val managerRef = ListenerHolder(WeakReference(manager))
    var skipNext: Boolean = false
    var nextAllowedTime: Long = 0L

    init {
        if (SessionServices.isDebugMode()) {
            Log.d("CAS.AI", "Create Return to App Ad")
        }
    }
}
