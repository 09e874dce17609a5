// Plain stand-in for the Yandex Mobile Ads SDK type of the same name: only what this project calls.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import com.yandex.mobile.ads.common.AdRequestError;

public class NativeAdLoader {
    private NativeAdLoadListener listener;

    public NativeAdLoader(Context context) {
    }

    public void setNativeAdLoadListener(NativeAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(NativeAdRequestConfiguration configuration) {
        if (configuration.getAdUnitId().isEmpty()) {
            listener.onAdFailedToLoad(new AdRequestError(AdRequestError.INVALID_REQUEST, "Empty ad unit id"));
        } else {
            listener.onAdLoaded(new NativeAd(configuration));
        }
    }
}
