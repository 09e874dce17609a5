// Plain stand-in for the Vungle SDK type of the same name: no network; a placement id fills.
package com.vungle.ads;

import android.content.Context;

public class BaseAd {
    protected final Context context;
    private final String placementId;
    private BaseAdListener adListener;
    protected boolean loaded;

    public BaseAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public BaseAdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(BaseAdListener adListener) {
        this.adListener = adListener;
    }

    /** Loads the placement, or the bid's markup when one is given. */
    public void load(String adMarkup) {
        if (placementId.isEmpty()) {
            adListener.onAdFailedToLoad(this, new VungleError(VungleError.PLACEMENT_NOT_FOUND, "Placement id is empty"));
            return;
        }
        loaded = true;
        adListener.onAdLoaded(this);
    }
}
