// Plain stand-in for the Google Mobile Ads SDK: InterstitialAd.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback callback) {
        deliver(adUnitId, new InterstitialAd(), callback);
    }

    /**
     * Ignores the activity, unlike the SDK, which shows the ad over it.
     */
    public void show(Activity activity) {
        present(null);
    }
}
