// Plain stand-in for the Vungle SDK type of the same name: a loaded banner is a plain View.
package com.vungle.ads;

import android.content.Context;
import android.view.View;

public class BannerAd extends BaseAd {
    private View bannerView;

    public BannerAd(Context context, String placementId, BannerAdSize adSize) {
        super(context, placementId);
    }

    public View getBannerView() {
        if (!loaded) return null;
        if (bannerView == null) {
            bannerView = new View(context);
            bannerView.setOnClickListener(view -> getAdListener().onAdClicked(this));
        }
        return bannerView;
    }

    public void finishAd() {
        loaded = false;
        bannerView = null;
    }
}
