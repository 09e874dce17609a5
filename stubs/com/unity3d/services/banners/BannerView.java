// Plain stand-in for the Unity Ads SDK type of the same name: a plain View; a placement id fills.
package com.unity3d.services.banners;

import android.app.Activity;
import android.view.View;

public class BannerView extends View {
    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerClick(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);
    }

    private final String placementId;
    private IListener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        setOnClickListener(view -> {
            if (listener != null) listener.onBannerClick(this);
        });
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /**
     * This stub calls the listener before load returns, while Unity Ads reports the result later,
     * after its network load.
     */
    public void load() {
        if (placementId.isEmpty()) {
            listener.onBannerFailedToLoad(this, new BannerErrorInfo("Placement id is empty", BannerErrorCode.NO_FILL));
        } else {
            listener.onBannerLoaded(this);
        }
    }

    public void destroy() {
        listener = null;
    }
}
