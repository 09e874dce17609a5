// Plain stand-in for the Mintegral SDK type of the same name: a plain View; the unit's bid token fills.
package com.mbridge.msdk.out;

import android.content.Context;
import android.view.View;

import com.mbridge.msdk.mbbid.out.BidManager;

public class MBBannerView extends View {
    private MBridgeIds ids;
    private BannerAdListener listener;

    public MBBannerView(Context context) {
        super(context);
        setOnClickListener(view -> {
            if (listener != null) listener.onClick(ids);
        });
    }

    public void init(BannerSize size, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * Fills only for the token BidManager.tokenOf gives for this unit, answering at once; nothing
     * is drawn.
     */
    public void loadFromBid(String token) {
        if (BidManager.tokenOf(ids.getPlacementId(), ids.getUnitId()).equals(token)) listener.onLoadSuccessed(ids);
        else listener.onLoadFailed(ids, "No ad for the bid token");
    }

    public void release() {
        listener = null;
    }
}
