// Plain stand-in for the Bigo Ads SDK type of the same name: only what this project calls.
package sg.bigo.ads.api;

import android.content.Context;

public class BannerAdLoader {
    private final Context context;
    private final AdLoadListener<BannerAd> listener;

    public BannerAdLoader(Context context, AdLoadListener<BannerAd> listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (request.fills(listener)) listener.onAdLoaded(new BannerAd(context));
    }
}
