// Plain stand-in for the Bigo Ads SDK type of the same name: initialize logs its config and succeeds.
package sg.bigo.ads;

import android.content.Context;
import android.util.Log;

import sg.bigo.ads.api.AdConfig;

public final class BigoAdSdk {
    public interface InitListener {
        void onInitialized();
    }

    private static volatile boolean initialized;

    public static String getSDKVersionName() {
        return "4.9.1";
    }

    public static void initialize(Context context, AdConfig config, InitListener listener) {
        Log.i("BigoAdSdk", "initialize " + config);
        initialized = true;
        listener.onInitialized();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setUserConsent(Context context, ConsentOptions option, boolean consent) {
        Log.i("BigoAdSdk", option + " consent " + consent);
    }

    /** The token of a bid on the slot, which loads only that slot. */
    public static String getBidderToken(String slotId) {
        return "bigo-bid:" + slotId;
    }
}
