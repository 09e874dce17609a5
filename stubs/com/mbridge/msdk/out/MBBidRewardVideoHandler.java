// Plain stand-in for the Mintegral SDK type of the same name: a video that plays to its end earns its reward.
package com.mbridge.msdk.out;

import android.content.Context;

public class MBBidRewardVideoHandler extends MBBidInterstitialVideoHandler {
    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }
}
