// Plain stand-in for the ironSource SDK type of the same name: only what this project calls.
package com.ironsource.mediationsdk.utils;

public final class IronSourceUtils {
    public static String getSDKVersion() { return "8.4.0"; }
}
