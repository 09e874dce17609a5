// Plain stand-in for the Google Mobile Ads SDK: the stand-in's own base of its full-screen ads
// (InterstitialAd, RewardedAd, AppOpenAd), not a type of the SDK.
package com.google.android.gms.ads;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback = new FullScreenContentCallback() {
    };
    private OnPaidEventListener paidListener;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    /** Calls back the ad, or the error of an empty ad unit id. */
    protected static <T> void deliver(String adUnitId, T ad, AdLoadCallback<T> callback) {
        LoadAdError error = LoadAdError.forAdUnit(adUnitId);
        if (error == null) callback.onAdLoaded(ad);
        else callback.onAdFailedToLoad(error);
    }

    /** Shows at once: shown, paid, the reward where there is one, dismissed. */
    protected void present(Runnable reward) {
        callback.onAdShowedFullScreenContent();
        if (paidListener != null) paidListener.onPaidEvent(AdValue.IMPRESSION);
        if (reward != null) reward.run();
        callback.onAdDismissedFullScreenContent();
    }
}
