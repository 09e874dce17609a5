// Plain stand-in for the Vungle SDK type of the same name: only what this project calls.
package com.vungle.ads;

public interface RewardedAdListener extends BaseAdListener {
    void onAdRewarded(BaseAd baseAd);
}
