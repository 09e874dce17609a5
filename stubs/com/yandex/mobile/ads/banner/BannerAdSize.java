// Plain stand-in for the Yandex Mobile Ads SDK type of the same name: only what this project calls.
package com.yandex.mobile.ads.banner;

import android.content.Context;

public final class BannerAdSize {
    private BannerAdSize() {
    }

    public static BannerAdSize fixedSize(Context context, int width, int height) {
        return new BannerAdSize();
    }
}
