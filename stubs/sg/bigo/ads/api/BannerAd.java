// Plain stand-in for the Bigo Ads SDK type of the same name: a loaded banner is a plain View.
package sg.bigo.ads.api;

import android.content.Context;
import android.view.View;

public class BannerAd extends Ad {
    private final View adView;

    BannerAd(Context context) {
        adView = new View(context);
        adView.setOnClickListener(view -> {
            if (listener != null) listener.onAdClicked();
        });
    }

    public View adView() {
        return adView;
    }
}
