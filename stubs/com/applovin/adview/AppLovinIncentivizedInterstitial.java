// Plain stand-in for the AppLovin SDK type of the same name: preloads the zone's next ad; showing it displays it, verifies the reward and hides it.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Collections;

public class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public void preload(AppLovinAdLoadListener listener) {
        sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd received) {
                ad = received;
                listener.adReceived(received);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                listener.failedToReceiveAd(errorCode);
            }
        });
    }

    /**
     * Ignores context and click listener, firing displayed, reward and hidden at once with a fixed
     * response; AppLovin shows a full-screen ad and reports these as it plays.
     */
    public void show(Context context, AppLovinAdRewardListener rewardListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        displayListener.adDisplayed(ad);
        rewardListener.userRewardVerified(ad, Collections.singletonMap("zone", zoneId));
        displayListener.adHidden(ad);
    }
}
