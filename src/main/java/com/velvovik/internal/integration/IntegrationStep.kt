/*
 * One check result for IntegrationStepView; mark selects its icon and tint, or hides it.
 */
package com.velvovik.internal.integration

internal data class IntegrationStep(
    @JvmField var state: String = "",
    @JvmField var message: String = "",
    @JvmField var mark: Byte = 0,
    @JvmField var title: String? = null
)
