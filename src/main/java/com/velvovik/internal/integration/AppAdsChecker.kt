package com.velvovik.internal.integration

import android.net.Uri
import java.net.HttpURLConnection
import java.net.URL

/**
 * Checks that the app's website, from the store URL of the cached settings, publishes an
 * app-ads.txt file of authorized sellers. Does blocking network I/O, so it runs off the main
 * thread; the view is updated through bindAsync.
 */
internal class AppAdsChecker(private val view: IntegrationStepView) : Runnable {

    override fun run() {
        val step = IntegrationStep(title = "Authorized Sellers", mark = 7)
        val host = (view.context as? IntegrationPageActivity)?.model?.settings?.storeUrl
            ?.let { Uri.parse(it).host }
        if (host.isNullOrEmpty()) {
            step.state = "Not verified"
            step.message = "The app's website is not known: link the project to check its app-ads.txt."
        } else {
            var connection: HttpURLConnection? = null
            try {
                connection = URL("https://$host/app-ads.txt").openConnection() as HttpURLConnection
                connection.connectTimeout = 15000
                connection.readTimeout = 15000
                val sellers = connection.inputStream.use { it.bufferedReader().readLines() }
                    .count { it.substringBefore('#').split(',').size >= 3 }
                if (sellers > 0) {
                    step.state = "$sellers sellers"
                    step.mark = 1
                } else {
                    step.state = "Not found"
                    step.message = "Publish an app-ads.txt file on $host to authorize the sellers of your ad inventory."
                }
            } catch (t: Throwable) {
                step.state = "Not verified"
                step.message = "Failed to check app-ads.txt on $host."
            }
            connection?.disconnect()
        }
        // Cached before posting, so the result is stored even if the view is gone.
        IntegrationViews.cachedSellersStep = step
        view.bindAsync(step)
    }
}
