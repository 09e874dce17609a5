package com.velvovik.internal.integration

/**
 * One adapter row of the report: the adapter version, the ad SDK and the configuration steps.
 */
internal class AdapterInfo(
    @JvmField val name: String,
    @JvmField var version: IntegrationStep = IntegrationStep(),
    @JvmField var sdk: IntegrationStep = IntegrationStep(),
    @JvmField var config: IntegrationStep = IntegrationStep()
)
