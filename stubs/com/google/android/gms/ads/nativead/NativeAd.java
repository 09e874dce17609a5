// Plain stand-in for the Google Mobile Ads SDK: NativeAd, with texts made from its ad unit id.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

public class NativeAd {
    private final String adUnitId;
    private final AdListener listener;
    private OnPaidEventListener paidListener;

    public NativeAd(String adUnitId, AdListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public String getHeadline() {
        // Headline and body are built from the ad unit id, unlike the SDK, whose texts come from
        // the served ad.
        return "Test ad " + adUnitId;
    }

    public String getBody() {
        return "A native ad of " + adUnitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        // Always a gray square here, not the advertiser's icon.
        return new Image(new ColorDrawable(Color.GRAY));
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    /** The stand-in holds no resources. */
    public void destroy() {
    }

    void click() {
        listener.onAdClicked();
    }

    void impression() {
        if (paidListener != null) paidListener.onPaidEvent(AdValue.IMPRESSION);
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public static class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
