// Plain stand-in for the Yandex Mobile Ads SDK type of the same name: only what this project calls.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;

public class InterstitialAdLoader {
    private InterstitialAdLoadListener listener;

    public InterstitialAdLoader(Context context) {
    }

    public void setAdLoadListener(InterstitialAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        if (configuration.getAdUnitId().isEmpty()) {
            listener.onAdFailedToLoad(new AdRequestError(AdRequestError.INVALID_REQUEST, "Empty ad unit id"));
        } else {
            listener.onAdLoaded(new InterstitialAd());
        }
    }
}
