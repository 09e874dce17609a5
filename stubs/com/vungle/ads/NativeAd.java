// Plain stand-in for the Vungle SDK type of the same name: its assets come from the placement id.
package com.vungle.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Collection;

public class NativeAd extends BaseAd {
    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public String getAdTitle() {
        return "Ad of " + getPlacementId();
    }

    public String getAdBodyText() {
        return "A plain native ad";
    }

    public String getAdCallToActionText() {
        return "Open";
    }

    /** The clickable views report clicks; the ad counts its impression. */
    public void registerViewForInteraction(FrameLayout rootView, Collection<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(clicked -> getAdListener().onAdClicked(this));
        }
        getAdListener().onAdImpression(this);
    }
}
