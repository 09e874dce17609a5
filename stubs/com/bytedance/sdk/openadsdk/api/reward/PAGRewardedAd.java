// Plain stand-in for the Pangle SDK type of the same name: an interstitial ad that rewards.
package com.bytedance.sdk.openadsdk.api.reward;

import com.bytedance.sdk.openadsdk.api.PAGLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;

public class PAGRewardedAd extends PAGInterstitialAd {
    public static void loadAd(String slotId, PAGRewardedRequest request, PAGLoadListener<? super PAGRewardedAd> listener) {
        if (request.fills(slotId, listener)) listener.onAdLoaded(new PAGRewardedAd());
    }
}
