// Plain stand-in for the Pangle SDK type of the same name: init logs its config and succeeds.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.util.Log;

public final class PAGSdk {
    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }

    private static volatile boolean initSuccess;

    public static String getSDKVersion() {
        return "6.2.0.7";
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        Log.i("PAGSdk", "init " + config);
        initSuccess = true;
        callback.success();
    }

    /** The ad string of a bid on the slot, which loads only that slot. */
    public static String getBiddingToken(String slotId) {
        return "pag-bid:" + slotId;
    }
}
