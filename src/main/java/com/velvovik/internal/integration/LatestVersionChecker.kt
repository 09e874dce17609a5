/*
 * A Runnable that fetches the latest release description over HTTP, finds its tag name by plain
 * text search and compares it with the running SDK version. The resulting step is cached in
 * IntegrationViews.cachedVersionStep and then handed to the view through bindAsync.
 */
package com.velvovik.internal.integration

import com.cleversolutions.ads.android.CAS
import java.net.HttpURLConnection
import java.net.URL

internal class LatestVersionChecker(@JvmField val view: IntegrationStepView) : Runnable {

    override fun run() {
        val step = IntegrationStep(
            state = CAS.getSDKVersion()
        )

        var connection: HttpURLConnection? = null
        try {
            val url = URL("https://releases.example/repos/sample-org/sample-sdk/releases/latest")
            connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = 15000
            connection.readTimeout = 15000

            val response = connection.inputStream.use { inputStream ->
                inputStream.bufferedReader().readText()
            }
            // If the tag is not found, the step keeps mark 0, and the view hides it.
            val startIndex = response.indexOf("tag_name\":\"")
            if (startIndex > 0) {
                val endIndex = response.indexOf("\"", startIndex + 12)
                val version = response.substring(startIndex + 11, endIndex)

                // Compared number by number, so 3.10 is newer than 3.9.
                val (latest, current) = listOf(version, step.state).map { v ->
                    v.split('.').map { part -> part.filter(Char::isDigit).toIntOrNull() ?: 0 }
                }
                // Non-digit characters are dropped from each part. For example, tag v3.10.1
                // against 3.9.2 gives [3,10,1] minus [3,9,2], whose first non-zero difference is
                // 1, so the state becomes 3.9.2 < v3.10.1 with an orange alert.
                val diff = (0 until maxOf(latest.size, current.size))
                    .map { latest.getOrElse(it) { 0 } - current.getOrElse(it) { 0 } }.firstOrNull { it != 0 } ?: 0
                if (diff > 0) {
                    step.state = "${step.state} < $version"
                    step.message = "CAS version is out of date and you are missing out on a lot of revenue opportunities!"
                    step.mark = 7
                } else {
                    step.mark = 1
                }
            }
        } catch (t: Throwable) {
            // Network or parsing failures keep the current version as the state and show an orange
            // alert.
            step.message = "Failed to check the latest version."
            step.mark = 7
        }
        // Runs on both the success and failure paths, because the catch above swallows every
        // Throwable.
        connection?.disconnect()
        IntegrationViews.cachedVersionStep = step
        view.bindAsync(step)
    }
}
