// Plain stand-in for the Bigo Ads SDK type of the same name: only what this project calls.
package sg.bigo.ads.api;

public class RewardVideoAdLoader {
    private final AdLoadListener<? super RewardVideoAd> listener;

    public RewardVideoAdLoader(AdLoadListener<? super RewardVideoAd> listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (request.fills(listener)) listener.onAdLoaded(new RewardVideoAd());
    }
}
