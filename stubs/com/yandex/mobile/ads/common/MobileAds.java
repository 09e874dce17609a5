// Plain stand-in for the Yandex Mobile Ads SDK type of the same name: only what this project calls.
package com.yandex.mobile.ads.common;

import android.content.Context;

public final class MobileAds {
    /** The privacy the app gave last, null until it gives it. */
    public static Boolean userConsent, ageRestrictedUser;

    private MobileAds() {
    }

    public static String getLibraryVersion() {
        return "7.5.0";
    }

    public static void initialize(Context context, InitializationListener listener) {
        listener.onInitializationCompleted();
    }

    public static void enableDebugErrorIndicator(boolean enabled) {
    }

    public static void enableLogging(boolean enabled) {
    }

    public static void setLocationConsent(boolean consent) {
    }

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }

    public static void setAgeRestrictedUser(boolean restricted) {
        ageRestrictedUser = restricted;
    }
}
