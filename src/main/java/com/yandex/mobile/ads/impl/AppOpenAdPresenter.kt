/*
 * Presents an app-open ad. show runs the main-thread usage validator and then hands the display to
 * the main thread executor, which shows the ad through the content controller. The proxy show
 * listener is installed on the controller at construction, and onShowError gives that proxy its
 * event listener.
 */
package com.yandex.mobile.ads.impl

import android.app.Activity
import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean

internal class AppOpenAdPresenter(
    context: Context,
    private val appOpenAdContentController: AppOpenAdContentController,
    private val proxyShowListener: ProxyAppOpenAdShowListener,
    private val mainThreadUsageValidator: MainThreadUsageValidator,
    private val mainThreadExecutor: MainThreadExecutor,
) : AppOpenAdInternal {
    /**
     * Shared by every show call; it stays true after the first attempt.
     */
    private val showAttempted = AtomicBoolean(false)

    override val info: AppOpenAdInfo = appOpenAdContentController.getAdInfo()

    init {
        appOpenAdContentController.setShowListener(proxyShowListener)
    }

    override fun show(activity: Activity) {
        mainThreadUsageValidator.validate()

        mainThreadExecutor.execute(
            { showAd(activity) },
        )
    }

    override fun onShowError(eventListener: AppOpenAdEventListenerWrapper?) {
        mainThreadUsageValidator.validate()
        proxyShowListener.setEventListener(eventListener)
    }

    // An ad can be shown only once; further attempts are reported as errors.
    private fun showAd(activity: Activity) {
        // getAndSet reads and sets the flag in one atomic step, so two queued calls can never both
        // see false.
        if (showAttempted.getAndSet(true).not()) {
            appOpenAdContentController.show(activity)
        } else {
            proxyShowListener.onAdFailedToShow(AdPresentationErrors.createAlreadyShownError())
        }
    }
}
