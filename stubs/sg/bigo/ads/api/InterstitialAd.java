// Plain stand-in for the Bigo Ads SDK type of the same name: only what this project calls.
package sg.bigo.ads.api;

public class InterstitialAd extends Ad {
    /** Impression, the reward of a rewarded ad, then closed. */
    public void show() {
        listener.onAdImpression();
        if (this instanceof RewardVideoAd) ((RewardAdInteractionListener) listener).onAdRewarded();
        listener.onAdClosed();
    }
}
