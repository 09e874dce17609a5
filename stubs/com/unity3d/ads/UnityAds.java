// Plain stand-in for the Unity Ads SDK type of the same name: no network; a placement id fills.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class UnityAds {
    public enum UnityAdsInitializationError { INVALID_ARGUMENT }

    public enum UnityAdsLoadError { INVALID_ARGUMENT, NO_FILL }

    public enum UnityAdsShowError { NOT_READY }

    public enum UnityAdsShowCompletionState { COMPLETED }

    private static volatile boolean initialized;
    private static final Set<String> loaded = Collections.synchronizedSet(new HashSet<>());

    public static boolean isSupported() {
        // Fixed true, whatever the device.
        return true;
    }

    public static String getVersion() {
        return "4.12.3";
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setDebugMode(boolean debugMode) {
    }

    public static void initialize(Context context, String gameId, boolean testMode,
                                  IUnityAdsInitializationListener listener) {
        // Succeeds at once whatever the game id, unlike the SDK, which can fail to initialize.
        initialized = true;
        listener.onInitializationComplete();
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        if (placementId.isEmpty()) {
            listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "Placement id is empty");
            return;
        }
        loaded.add(placementId);
        listener.onUnityAdsAdLoaded(placementId);
    }

    /** Shows a loaded placement once: start, then complete. */
    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        if (!loaded.remove(placementId)) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement " + placementId + " is not ready");
            return;
        }
        listener.onUnityAdsShowStart(placementId);
        // Always COMPLETED, so a skipped view never happens here.
        listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
    }
}
