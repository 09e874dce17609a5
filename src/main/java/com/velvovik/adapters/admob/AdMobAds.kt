package com.velvovik.adapters.admob

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.cleversolutions.ads.AdError as CASAdError
import com.cleversolutions.ads.android.CAS
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener

/**
 * The request of every format: the targeting's keywords and content URL, when set.
 */
internal fun buildAdRequest(): AdRequest = AdRequest.Builder().apply {
    val targeting = CAS.targetingOptions
    targeting.keywords?.forEach { addKeyword(it) }
    targeting.contentUrl?.let { setContentUrl(it) }
}.build()

/**
 * An invalid request is a configuration error; network errors and no fill keep their meaning. Any
 * other code keeps the SDK's message with code 0.
 */
internal fun MediationAgent.reportLoadError(error: LoadAdError) {
    when (error.code) {
        AdRequest.ERROR_CODE_INVALID_REQUEST -> onAdFailedToLoad(error.message, CASAdError.CODE_CONFIGURATION_ERROR)
        AdRequest.ERROR_CODE_NETWORK_ERROR -> onAdFailedToLoad(CASAdError.CODE_NO_CONNECTION)
        AdRequest.ERROR_CODE_NO_FILL -> onAdFailedToLoad(CASAdError.CODE_NO_FILL)
        else -> onAdFailedToLoad(error.message, CASAdError.CODE_INTERNAL_ERROR)
    }
}

/** The impression's value comes in micros of USD. */
internal fun MediationAgent.reportPaid(value: AdValue) = onAdRevenuePaid(value.valueMicros / 1_000_000.0, 0)

/**
 * The events of a banner or a native ad: load results, clicks and the impression's value.
 */
internal class BannerEvents(private val agent: MediationAgent) : AdListener(), OnPaidEventListener {
    override fun onAdLoaded() = agent.onAdLoaded()
    override fun onAdFailedToLoad(error: LoadAdError) = agent.reportLoadError(error)
    override fun onAdClicked() = agent.onAdClicked()
    override fun onPaidEvent(value: AdValue) = agent.reportPaid(value)
}

/**
 * The events of a shown full-screen ad.
 */
internal class FullScreenEvents(private val agent: MediationAgent) : FullScreenContentCallback(),
    OnPaidEventListener {
    override fun onAdShowedFullScreenContent() = agent.onAdShown()
    override fun onAdClicked() = agent.onAdClicked()
    override fun onAdDismissedFullScreenContent() = agent.onAdClosed()
    override fun onAdFailedToShowFullScreenContent(error: AdError) = agent.onAdFailedToShow(Exception(error.message))
    override fun onPaidEvent(value: AdValue) = agent.reportPaid(value)
}

/**
 * An agent of the full-screen ad [T]: loads it on the main thread, holds it until it is shown or
 * disposed, and shows it with [events].
 */
internal abstract class AdMobFullScreenAgent<T : Any>(adUnit: String) : MediationAgent(adUnit) {
    private var ad: T? = null
    protected val events = FullScreenEvents(this)

    init {
        isWaitForPayments = true
    }

    override fun isAdCached() = super.isAdCached() && ad != null

    override fun disposeAd() {
        super.disposeAd()
        ad = null
    }

    override fun requestAd() = requestMainThread()

    protected fun onLoaded(ad: T) {
        this.ad = ad
        onAdLoaded()
    }

    override fun showAd(activity: Activity) {
        show(ad ?: return onAdNotReadyToShow(), activity)
    }

    protected abstract fun show(ad: T, activity: Activity)
}
