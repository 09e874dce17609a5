/*
 * Adapts internal native ad callbacks to the public load listener. Prepared and loaded ads are
 * wrapped in a new NativeAdWrapper, and failures become an AdRequestError with the same code,
 * description and extra info; each callback is delivered inside a CallbackStackTraceMarker block.
 */
package com.yandex.mobile.ads.impl

import com.monetization.ads.core.utils.CallbackStackTraceMarker
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.nativeads.InternalNativeAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeAdWrapper

internal class NativeAdLoadListenerWrapper(
    private val loadListener: InternalNativeAdLoadListener,
) : NativeAdLoadCallback {

    override fun onNativeAdPrepared(nativeAd: NativeAdPrivate) {
        // The wrapper is built before the marker block, so only the listener call runs inside it.
        val preparedAd = NativeAdWrapper(nativeAd)
        CallbackStackTraceMarker {
            loadListener.onAdPrepared(preparedAd)
        }
    }

    override fun onAdLoaded(nativeAd: NativeAdPrivate) {
        val wrapperAd = NativeAdWrapper(nativeAd)
        CallbackStackTraceMarker {
            loadListener.onAdLoaded(wrapperAd)
        }
    }

    override fun onAdRequestFailed(error: RequestFailure) {
        val requestError = AdRequestError(error.getCode(), error.getDescription(), error.getExtraInfo())
        CallbackStackTraceMarker {
            loadListener.onAdFailedToLoad(requestError)
        }
    }
}
