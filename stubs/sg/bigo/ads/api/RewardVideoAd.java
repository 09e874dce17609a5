// Plain stand-in for the Bigo Ads SDK type of the same name: an interstitial ad that rewards.
package sg.bigo.ads.api;

public class RewardVideoAd extends InterstitialAd {
}
