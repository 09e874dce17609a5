// Plain stand-in for the AppLovin SDK type of the same name: no network; a zone id fills.
package com.applovin.sdk;

public class AppLovinAdService {
    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        if (zoneId.isEmpty()) listener.failedToReceiveAd(AppLovinErrorCodes.INVALID_ZONE);
        else listener.adReceived(new AppLovinAd());
    }
}
