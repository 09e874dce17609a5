// Plain stand-in for the AppLovin SDK type of the same name: only what this project calls.
package com.applovin.sdk;

public final class AppLovinAdSize {
    public static final AppLovinAdSize BANNER = new AppLovinAdSize();
    public static final AppLovinAdSize LEADER = new AppLovinAdSize();
}
