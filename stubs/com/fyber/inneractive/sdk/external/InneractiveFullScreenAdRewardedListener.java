// Plain stand-in for the Fyber Marketplace SDK type of the same name: only what this project calls.
package com.fyber.inneractive.sdk.external;

public interface InneractiveFullScreenAdRewardedListener {
    void onAdRewarded(InneractiveAdSpot adSpot);
}
