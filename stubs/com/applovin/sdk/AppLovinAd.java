// Plain stand-in for the AppLovin SDK type of the same name: only what this project calls.
package com.applovin.sdk;

public class AppLovinAd {
}
