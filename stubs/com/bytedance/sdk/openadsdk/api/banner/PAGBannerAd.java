// Plain stand-in for the Pangle SDK type of the same name: a loaded banner is a plain View.
package com.bytedance.sdk.openadsdk.api.banner;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.PAGLoadListener;

public class PAGBannerAd {
    private final View bannerView;
    private PAGAdInteractionListener listener;

    private PAGBannerAd(Context context) {
        bannerView = new View(context);
        bannerView.setOnClickListener(view -> {
            if (listener != null) listener.onAdClicked();
        });
    }

    public static void loadAd(String slotId, PAGBannerRequest request, PAGLoadListener<PAGBannerAd> listener) {
        // Here the listener hears back before loadAd returns, with no network, while Pangle loads
        // asynchronously.
        if (request.fills(slotId, listener)) listener.onAdLoaded(new PAGBannerAd(request.context));
    }

    public View getBannerView() {
        return bannerView;
    }

    public void setAdInteractionListener(PAGAdInteractionListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}
