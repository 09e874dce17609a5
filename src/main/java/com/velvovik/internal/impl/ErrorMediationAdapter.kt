package com.velvovik.internal.impl

import com.velvovik.mediation.MediationAdapter

/**
 * Stands for an adapter that could not be made: its initialization fails with the [message].
 */
internal class ErrorMediationAdapter(net: String, private val message: String) : MediationAdapter(net) {

    fun getErrorMessage(): String? = message.ifEmpty { null }

    override fun initMain() = onInitialized(message.ifEmpty { "Not found" })
}
