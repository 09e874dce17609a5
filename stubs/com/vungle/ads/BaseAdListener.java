// Plain stand-in for the Vungle SDK type of the same name: only what this project calls.
package com.vungle.ads;

public interface BaseAdListener {
    void onAdLoaded(BaseAd baseAd);

    void onAdFailedToLoad(BaseAd baseAd, VungleError adError);

    void onAdClicked(BaseAd baseAd);

    default void onAdImpression(BaseAd baseAd) {
    }

    default void onAdEnd(BaseAd baseAd) {
    }

    default void onAdFailedToPlay(BaseAd baseAd, VungleError adError) {
    }
}
