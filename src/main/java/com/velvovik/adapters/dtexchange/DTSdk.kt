package com.velvovik.adapters.dtexchange

import com.velvovik.adapters.DTExchangeAdapter
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationPrivacy

/**
 * The DT Exchange SDK calls of the adapter.
 */
internal interface DTSdk {
    fun isInitialized(): Boolean

    /** Starts the SDK with the [adapter]'s app id; the adapter hears the result. */
    fun initialize(adapter: DTExchangeAdapter)
    fun setMuted(muted: Boolean)
    fun setDebugMode(debug: Boolean)
    fun updatePrivacy(adapter: MediationAdapter)
    fun setPrivacy(privacy: MediationPrivacy)
}
