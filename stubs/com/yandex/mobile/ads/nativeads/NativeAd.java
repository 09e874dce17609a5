// Plain stand-in for the Yandex Mobile Ads SDK type of the same name: only what this project calls.
package com.yandex.mobile.ads.nativeads;

import com.yandex.mobile.ads.common.ImpressionData;

public class NativeAd {
    private final NativeAdAssets assets;
    private NativeAdEventListener listener;

    NativeAd(NativeAdRequestConfiguration configuration) {
        assets = new NativeAdAssets(configuration);
    }

    public NativeAdAssets getAdAssets() {
        return assets;
    }

    public void setNativeAdEventListener(NativeAdEventListener listener) {
        this.listener = listener;
    }

    /** Shows the ad in the bound views: a click on the call to action is a click on the ad. */
    public void bindNativeAd(NativeAdViewBinder binder) {
        if (binder.callToActionView != null) {
            binder.callToActionView.setOnClickListener(v -> listener.onAdClicked());
        }
        binder.nativeAdView.post(() -> listener.onImpression(new ImpressionData("{\"revenueUSD\":0.001}")));
    }
}
