// Plain stand-in for the AppLovin SDK type of the same name: only what this project calls.
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener {
    void userRewardVerified(AppLovinAd ad, Map<String, String> response);
}
