// Plain stand-in for the Vungle SDK type of the same name: a loaded ad plays once.
package com.vungle.ads;

import android.content.Context;

public class BaseFullscreenAd extends BaseAd {
    public BaseFullscreenAd(Context context, String placementId) {
        super(context, placementId);
    }

    public boolean canPlayAd() {
        return loaded;
    }

    public void play(Context context) {
        if (!loaded) {
            getAdListener().onAdFailedToPlay(this, new VungleError(VungleError.NO_SERVE, "Ad is not loaded"));
            return;
        }
        loaded = false;
        getAdListener().onAdImpression(this);
        if (this instanceof RewardedAd) ((RewardedAdListener) getAdListener()).onAdRewarded(this);
        getAdListener().onAdEnd(this);
    }
}
