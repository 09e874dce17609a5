// Plain stand-in for the Yandex Mobile Ads SDK type of the same name: only what this project calls.
package com.yandex.mobile.ads.interstitial;

import com.yandex.mobile.ads.common.AdRequestError;

public interface InterstitialAdLoadListener {
    void onAdLoaded(InterstitialAd interstitialAd);

    void onAdFailedToLoad(AdRequestError error);
}
