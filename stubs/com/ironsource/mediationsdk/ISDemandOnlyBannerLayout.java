// Plain stand-in for the ironSource SDK type of the same name: only what this project calls.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerListener;

public class ISDemandOnlyBannerLayout extends FrameLayout {
    private ISDemandOnlyBannerListener listener;

    public ISDemandOnlyBannerLayout(Activity activity) { super(activity); }

    public ISDemandOnlyBannerListener getBannerDemandOnlyListener() { return listener; }

    public void setBannerDemandOnlyListener(ISDemandOnlyBannerListener listener) { this.listener = listener; }
}
