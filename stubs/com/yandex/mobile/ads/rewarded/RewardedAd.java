// Plain stand-in for the Yandex Mobile Ads SDK type of the same name: only what this project calls.
package com.yandex.mobile.ads.rewarded;

import android.app.Activity;
import com.yandex.mobile.ads.common.ImpressionData;

public class RewardedAd {
    private RewardedAdEventListener listener;

    public void setAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
    }

    /** Shows the ad, which the user watches to the end and closes. */
    public void show(Activity activity) {
        listener.onAdShown();
        listener.onAdImpression(new ImpressionData("{\"revenueUSD\":0.001}"));
        listener.onRewarded(new Reward());
        listener.onAdDismissed();
    }
}
