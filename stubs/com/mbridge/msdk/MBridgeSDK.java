// Plain stand-in for the Mintegral SDK type of the same name: init succeeds; it logs each privacy status it is given.
package com.mbridge.msdk;

import android.content.Context;
import android.util.Log;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    private static void log(String message) {
        Log.i("MBridgeSDK", message);
    }

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    /**
     * Ignores the configuration and reports success at once, never calling onInitFail.
     */
    public void init(Map<String, String> configuration, Context context, SDKInitStatusListener listener) {
        listener.onInitSuccess();
    }

    /**
     * Privacy settings are only logged, not applied.
     */
    public void setUserPrivateInfoType(Context context, String key, int status) {
        log(key + " " + status);
    }

    public void setConsentStatus(Context context, int status) {
        log("consent " + status);
    }

    public void setConsentStatus(Context context) {
        log("consent unknown");
    }

    public void setDoNotTrackStatus(Context context, boolean status) {
        log("do not track " + status);
    }

    public void setCoppaStatus(Context context, boolean status) {
        log("coppa " + status);
    }
}
