// Plain stand-in for the Vungle SDK type of the same name: only what this project calls.
package com.vungle.ads;

import android.content.Context;

public class RewardedAd extends BaseFullscreenAd {
    public RewardedAd(Context context, String placementId) {
        super(context, placementId);
    }
}
