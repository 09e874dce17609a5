package com.velvovik.internal.integration

/**
 * Builds the Authorized Sellers (app-ads.txt) step. The developer website is not known locally,
 * so the step is always "Not verified". Updates the view through bindAsync.
 */
internal class AppAdsChecker(private val view: IntegrationStepView) : Runnable {

    override fun run() {
        val step = IntegrationStep(
            state = "Not verified",
            message = "Publish an app-ads.txt file on the developer website of your app to authorize the sellers of your ad inventory.",
            mark = 7,
            title = "Authorized Sellers"
        )
        // Cached before posting, so the result is stored even if the view is gone.
        IntegrationViews.cachedSellersStep = step
        view.bindAsync(step)
    }
}
