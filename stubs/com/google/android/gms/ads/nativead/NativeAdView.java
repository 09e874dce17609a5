// Plain stand-in for the Google Mobile Ads SDK: NativeAdView, the view of a native ad's assets.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class NativeAdView extends FrameLayout {
    private final List<View> assets = new ArrayList<>();
    private NativeAd ad;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        addAsset(view);
    }

    public void setBodyView(View view) {
        addAsset(view);
    }

    public void setCallToActionView(View view) {
        addAsset(view);
    }

    public void setIconView(View view) {
        addAsset(view);
    }

    public void setMediaView(MediaView view) {
        addAsset(view);
    }

    private void addAsset(View view) {
        if (view != null) assets.add(view);
    }

    /** A tap on an asset view is the ad's click. */
    public void setNativeAd(NativeAd ad) {
        this.ad = ad;
        for (View view : assets) view.setOnClickListener(v -> ad.click());
    }

    /** The impression is paid just after the view goes on screen. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad != null) post(ad::impression);
    }
}
