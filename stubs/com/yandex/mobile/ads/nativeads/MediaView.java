// Plain stand-in for the Yandex Mobile Ads SDK type of the same name: only what this project calls.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

/** The view that plays the media of a native ad. */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
