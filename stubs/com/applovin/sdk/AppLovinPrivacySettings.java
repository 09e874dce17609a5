// Plain stand-in for the AppLovin SDK type of the same name: it logs each setting it is given.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public final class AppLovinPrivacySettings {
    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        Log.i("AppLovinPrivacySettings", "HasUserConsent " + hasUserConsent);
    }

    public static void setDoNotSell(boolean doNotSell, Context context) {
        Log.i("AppLovinPrivacySettings", "DoNotSell " + doNotSell);
    }

    public static void setIsAgeRestrictedUser(boolean isAgeRestrictedUser, Context context) {
        Log.i("AppLovinPrivacySettings", "IsAgeRestrictedUser " + isAgeRestrictedUser);
    }
}
