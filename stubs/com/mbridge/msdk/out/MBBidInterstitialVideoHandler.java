// Plain stand-in for the Mintegral SDK type of the same name: no network; the unit's bid token fills, once.
package com.mbridge.msdk.out;

import android.content.Context;

import com.mbridge.msdk.mbbid.out.BidManager;

public class MBBidInterstitialVideoHandler {
    private final MBridgeIds ids;
    private InterstitialVideoListener listener;
    private boolean ready;

    public MBBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void loadFromBid(String token) {
        ready = BidManager.tokenOf(ids.getPlacementId(), ids.getUnitId()).equals(token);
        if (ready) listener.onVideoLoadSuccess(ids);
        else listener.onVideoLoadFail(ids, "No ad for the bid token");
    }

    /** Shown, the video played to its end, then closed. */
    public void showFromBid() {
        if (!ready) {
            listener.onShowFail(ids, "Ad is not ready");
            return;
        }
        ready = false;
        listener.onAdShow(ids);
        listener.onVideoComplete(ids);
        listener.onAdClose(ids);
    }
}
