// Plain stand-in for the Google Mobile Ads SDK: AppOpenAd.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class AppOpenAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request,
                            AppOpenAdLoadCallback callback) {
        deliver(adUnitId, new AppOpenAd(), callback);
    }

    /**
     * Ignores the activity, unlike the SDK, which shows the ad over it.
     */
    public void show(Activity activity) {
        present(null);
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
