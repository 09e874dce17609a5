// Plain stand-in for the Vungle SDK type of the same name: it logs each status it is given.
package com.vungle.ads;

import android.util.Log;

public final class VunglePrivacySettings {
    public static void setCCPAStatus(boolean optedIn) {
        Log.i("VunglePrivacySettings", "CCPA status " + optedIn);
    }

    public static void setGDPRStatus(boolean optedIn, String consentMessageVersion) {
        Log.i("VunglePrivacySettings", "GDPR status " + optedIn);
    }

    public static void setCOPPAStatus(boolean isUserCoppa) {
        Log.i("VunglePrivacySettings", "COPPA status " + isUserCoppa);
    }
}
