// Plain stand-in for the Fyber Marketplace SDK type of the same name: showing the ad reports its impression, the reward to a rewarded listener, and its dismissal.
package com.fyber.inneractive.sdk.external;

import android.app.Activity;

public class InneractiveFullscreenUnitController extends InneractiveUnitController {
    private InneractiveFullscreenAdEventsListener eventsListener;
    private InneractiveFullScreenAdRewardedListener rewardedListener;

    public void setEventsListener(InneractiveFullscreenAdEventsListener listener) {
        eventsListener = listener;
    }

    public void setRewardedListener(InneractiveFullScreenAdRewardedListener listener) {
        rewardedListener = listener;
    }

    public void show(Activity activity) {
        eventsListener.onAdImpression(spot);
        if (rewardedListener != null) rewardedListener.onAdRewarded(spot);
        eventsListener.onAdDismissed(spot);
    }
}
