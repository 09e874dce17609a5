/*
 * Runs a one-pass integration check and writes the results to logcat. run installs a context
 * service if needed and logs the hashed device id for test-ad setup. It then builds an
 * IntegrationReport and passes its summary step, plus each adapter's version, SDK and
 * configuration steps, to logIntegrationResult, which maps each step's mark to a log level.
 */
package com.velvovik.internal

import android.app.Activity
import android.util.Log
import com.velvovik.internal.impl.InvalidStatus
import com.velvovik.internal.integration.IntegrationReport
import com.velvovik.internal.integration.IntegrationStep
import com.velvovik.internal.services.SessionServices

internal class IntegrationVerifier(@JvmField val activity: Activity) : Runnable {

    override fun run() {
        Log.println(Log.INFO, TAG, "--- Verifying Integration ---")
        Log.println(Log.INFO, TAG, "Core version: 3.9.5")
        // A context service built from this activity is installed only when none holds a context,
        // so it is in place before deviceInfo is read.
        if (SessionServices.contextService.contextOrNull == null) {
            SessionServices.contextService = SessionServices.contextServiceFor(activity)
        }
        val deviceId = SessionServices.deviceInfo.deviceIdMD5
        if (deviceId != null) {
            Log.println(Log.INFO, TAG, "To get test ads on this device, set " +
                    "\nCAS.settings.testDeviceIDs = setOf(\"$deviceId\")")
        }
        val validation = IntegrationReport(activity.applicationContext, InvalidStatus("Invalid"))

        Log.println(Log.INFO, TAG, "--- Mediation integration ---")

        logIntegrationResult(validation.summaryStep, " ", "Mediation adapters ")

        for (step in validation.results) {
            logIntegrationResult(step.version, step.name, "Adapter")
            logIntegrationResult(step.sdk, step.name, "SDK")
            logIntegrationResult(step.config, step.name, "Configuration")
        }
    }

    companion object {
        private const val TAG = "CASIntegrationHelper"

        @JvmStatic
        fun logIntegrationResult(step: IntegrationStep, network: String, stepType: String) {
            // Mark 0 logs nothing for the step. Mark 5 logs the state at WARN, but its message is
            // never logged because the second when returns for it.
            val level = when (step.mark.toInt()) {
                5, 7 -> Log.WARN
                6, 8 -> Log.ERROR
                0 -> return
                else -> Log.INFO
            }

            val message = "> [ $network $stepType ]: ${step.state}"
            Log.println(level, TAG, message)
            if (step.message.isNotEmpty()) {
                // Only marks 6, 7 and 8 add a second line carrying the non-empty message.
                val logLevel = when (step.mark.toInt()) {
                    7 -> Log.WARN
                    6, 8 -> Log.ERROR
                    else -> return
                }
                val errorMessage = "> [ $network $stepType ]: ${step.message}"
                Log.println(logLevel, TAG, errorMessage)
            }
        }
    }
}
