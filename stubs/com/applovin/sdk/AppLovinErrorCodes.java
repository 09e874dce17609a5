// Plain stand-in for the AppLovin SDK type of the same name: only what this project calls.
package com.applovin.sdk;

public final class AppLovinErrorCodes {
    public static final int NO_FILL = 204;
    public static final int NO_NETWORK = -103;
    public static final int INVALID_ZONE = -7;
}
