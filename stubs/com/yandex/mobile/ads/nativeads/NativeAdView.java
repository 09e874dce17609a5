// Plain stand-in for the Yandex Mobile Ads SDK type of the same name: only what this project calls.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

/** The container that holds the views of a native ad. */
public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }
}
