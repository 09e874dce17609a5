// Plain stand-in for the Google Mobile Ads SDK: AdView, the banner, a plain View.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdListener listener = new AdListener() {
    };
    private OnPaidEventListener paidListener;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
        setOnClickListener(view -> listener.onAdClicked());
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize size) {
        setMinimumWidth(size.getWidthInPixels(getContext()));
        setMinimumHeight(size.getHeightInPixels(getContext()));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public void loadAd(AdRequest request) {
        LoadAdError error = LoadAdError.forAdUnit(adUnitId);
        loaded = error == null;
        if (loaded) listener.onAdLoaded();
        else listener.onAdFailedToLoad(error);
    }

    /** The impression of a loaded banner is paid just after it goes on screen. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && paidListener != null) post(() -> paidListener.onPaidEvent(AdValue.IMPRESSION));
    }

    /** The stand-in has no timers or media to resume, pause or release. */
    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
