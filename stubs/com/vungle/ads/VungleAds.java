// Plain stand-in for the Vungle SDK type of the same name: only what this project calls.
package com.vungle.ads;

import android.content.Context;

public final class VungleAds {
    public enum WrapperFramework { vunglehbs }

    private static volatile boolean initialized;

    public static String getSdkVersion() {
        return "7.4.1";
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setIntegrationName(WrapperFramework wrapperFramework, String wrapperVersion) {
    }

    /** A token of this app for a bid; null until the SDK is initialized. */
    public static String getBiddingToken(Context context) {
        return initialized ? "vungle-token:" + context.getPackageName() : null;
    }

    public static void init(Context context, String appId, InitializationListener listener) {
        initialized = true;
        listener.onSuccess();
    }
}
