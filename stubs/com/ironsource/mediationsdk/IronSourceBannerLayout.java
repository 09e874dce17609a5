// Plain stand-in for the ironSource SDK type of the same name: only what this project calls.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    private LevelPlayBannerListener listener;

    public IronSourceBannerLayout(Activity activity) { super(activity); }

    public LevelPlayBannerListener getLevelPlayBannerListener() { return listener; }

    public void setLevelPlayBannerListener(LevelPlayBannerListener listener) { this.listener = listener; }
}
