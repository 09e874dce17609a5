// Plain stand-in for the Fyber Marketplace SDK type of the same name: an app id initialises at once; privacy settings are logged.
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.util.Log;

import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener.FyberInitStatus;

public final class InneractiveAdManager {
    private static volatile boolean initialized;

    public static String getVersion() {
        return "8.3.1";
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context, String appId, OnFyberMarketplaceInitializedListener listener) {
        // Here only an empty app id gives INVALID_APP_ID, while Fyber initialises asynchronously.
        initialized = !appId.isEmpty();
        listener.onFyberMarketplaceInitialized(initialized ? FyberInitStatus.SUCCESSFULLY : FyberInitStatus.INVALID_APP_ID);
    }

    /**
     * Ignored here, while Fyber mutes its video ads.
     */
    public static void setMuteVideo(boolean muted) {
    }

    public static void setLogLevel(int level) {
    }

    public static void setGdprConsent(boolean wasGdprConsentGiven) {
        Log.i("InneractiveAdManager", "GdprConsent " + wasGdprConsentGiven);
    }

    public static void setUSPrivacyString(String privacyString) {
        Log.i("InneractiveAdManager", "USPrivacyString " + privacyString);
    }
}
