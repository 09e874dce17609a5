// Plain stand-in for the Yandex Mobile Ads SDK type of the same name: only what this project calls.
package com.yandex.mobile.ads.nativeads;

import android.graphics.Bitmap;

/** Test assets: an icon only where images load automatically, and a 16:9 media. */
public class NativeAdAssets {
    private final String adUnitId;
    private final NativeAdImage icon;

    NativeAdAssets(NativeAdRequestConfiguration configuration) {
        adUnitId = configuration.getAdUnitId();
        icon = configuration.shouldLoadImagesAutomatically()
                ? new NativeAdImage(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)) : null;
    }

    public String getTitle() {
        return "Test ad " + adUnitId;
    }

    public String getBody() {
        return "A native ad of the Yandex stand-in";
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getDomain() {
        return "example.com";
    }

    public NativeAdImage getIcon() {
        return icon;
    }

    public NativeAdMedia getMedia() {
        return new NativeAdMedia(16f / 9f);
    }
}
