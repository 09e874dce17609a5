package com.cleversolutions.ads

/**
 * Receives the result of [com.cleversolutions.ads.android.CAS.ManagerBuilder.initialize].
 */
fun interface InitializationListener {
    fun onInitialization(config: InitialConfiguration)
}

/**
 * The result of an initialization: [error] is null on success.
 */
class InitialConfiguration(
    val error: String?,
    val manager: MediationManager,
    val countryCode: String?
)
