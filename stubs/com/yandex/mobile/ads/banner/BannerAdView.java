// Plain stand-in for the Yandex Mobile Ads SDK type of the same name: only what this project calls.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.view.View;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

/** A plain view: a click on it is a click on the ad, and its first showing is the impression. */
public class BannerAdView extends View {
    private String adUnitId = "";
    private BannerAdSize adSize;
    private BannerAdEventListener listener;
    private boolean impressed;

    public BannerAdView(Context context) {
        super(context);
        setOnClickListener(v -> listener.onAdClicked());
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(BannerAdSize adSize) {
        this.adSize = adSize;
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId.isEmpty() || adSize == null) {
            listener.onAdFailedToLoad(new AdRequestError(AdRequestError.INVALID_REQUEST, "No ad unit id or size"));
        } else {
            listener.onAdLoaded();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!impressed) {
            impressed = true;
            post(() -> listener.onImpression(new ImpressionData("{\"revenueUSD\":0.001}")));
        }
    }

    public void destroy() {
    }
}
