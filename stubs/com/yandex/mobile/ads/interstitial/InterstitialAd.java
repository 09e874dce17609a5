// Plain stand-in for the Yandex Mobile Ads SDK type of the same name: only what this project calls.
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;
import com.yandex.mobile.ads.common.ImpressionData;

public class InterstitialAd {
    private InterstitialAdEventListener listener;

    public void setAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    /** Shows the ad, which the user closes at once. */
    public void show(Activity activity) {
        listener.onAdShown();
        listener.onAdImpression(new ImpressionData("{\"revenueUSD\":0.001}"));
        listener.onAdDismissed();
    }
}
