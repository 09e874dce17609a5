// Plain stand-in for the ironSource SDK type of the same name: only what this project calls.
package com.ironsource.mediationsdk.demandOnly;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface ISDemandOnlyBannerListener {
    void onBannerAdLoaded(String instanceId);

    void onBannerAdLoadFailed(String instanceId, IronSourceError error);

    void onBannerAdClicked(String instanceId);
}
