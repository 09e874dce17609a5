// Plain stand-in for the AppLovin SDK type of the same name: one instance; initialising succeeds at once.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdk {
    public static final String VERSION = "13.0.1";

    public interface SdkInitializationListener {
        void onSdkInitialized();
    }

    private static AppLovinSdk instance;
    private final AppLovinAdService adService = new AppLovinAdService();

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    public void initializeSdk(SdkInitializationListener listener) {
        listener.onSdkInitialized();
    }
}
