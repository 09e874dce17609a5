// Plain stand-in for the Google Mobile Ads SDK: MobileAds.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static String getVersion() {
        return "23.4.0";
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    /** The stand-in has no mediation adapters to start. */
    public static void disableMediationAdapterInitialization(Context context) {
    }

    public static void initialize(Context context) {
    }

    /** Reports the SDK itself ready. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        AdapterStatus status = new AdapterStatus(AdapterStatus.State.READY, "Ready");
        listener.onInitializationComplete(
                () -> Collections.singletonMap(MobileAds.class.getName(), status));
    }

    /** The stand-in plays no sound. */
    public static void setAppMuted(boolean muted) {
    }
}
