/*
 * Relays lifecycle, impression, reward and presentation-error events to a fullscreen listener by
 * posting each one to a handler, which by default runs on the main looper. The listener is read
 * when the posted task runs, not when the event arrives, so setting or clearing it in between
 * decides who gets the event, and events with no listener are dropped. Only onAdShown also reaches
 * the optional show listener.
 */
package com.yandex.mobile.ads.impl

import android.os.Handler
import android.os.Looper
import com.monetization.ads.common.AdImpressionData

internal class MainThreadAdEventForwarder(
    private val adListener: AdShowListener?,
    private val handler: Handler,
) : AdLifecycleListener, RewardListener {

    constructor(
        adListener: AdShowListener?,
    ) : this(adListener, Handler(Looper.getMainLooper()))

    private var listener: FullscreenAdEventListener? = null

    override fun onAdDismissed() {
        handler.post {
            listener?.onAdDismissed()
        }
    }

    override fun onAdShown() {
        handler.post {
            listener?.onAdShown()
            adListener?.onAdShown()
        }
    }

    override fun onAdClicked() {
        handler.post {
            listener?.onAdClicked()
        }
    }

    fun reportPresentationError(adPresentationError: AdPresentationError) {
        handler.post {
            val showError = AdShowError(adPresentationError.getDescription())
            listener?.onAdFailedToShow(showError)
        }
    }

    override fun onImpressionData(data: AdImpressionData?) {
        handler.post {
            listener?.onImpression(data)
        }
    }

    override fun onReward(reward: RewardItem) {
        handler.post {
            listener?.onRewarded(reward)
        }
    }

    fun setListener(listener: FullscreenAdEventListenerAdapter?) {
        this.listener = listener
    }
}
