// Plain stand-in for the Pangle SDK type of the same name: a loaded ad shows once.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.PAGLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;

public class PAGInterstitialAd {
    private PAGAdInteractionListener listener;

    public static void loadAd(String slotId, PAGInterstitialRequest request, PAGLoadListener<PAGInterstitialAd> listener) {
        if (request.fills(slotId, listener)) listener.onAdLoaded(new PAGInterstitialAd());
    }

    public void setAdInteractionListener(PAGAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Showed, the reward of a rewarded ad, then dismissed. */
    public void show(Activity activity) {
        listener.onAdShowed();
        if (this instanceof PAGRewardedAd) ((PAGRewardedAdInteractionListener) listener).onUserEarnedReward();
        listener.onAdDismissed();
    }
}
