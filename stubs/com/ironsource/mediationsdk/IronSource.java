// Plain stand-in for the ironSource SDK type of the same name: only what this project calls.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every call answers on the main thread with no network: loads fill unless the instance id is
 * empty, shows open, reward (rewarded ads) and close at once.
 */
public final class IronSource {
    public enum AD_UNIT { BANNER, INTERSTITIAL, REWARDED_VIDEO }

    /** What the app set: meta data (a value or a list of values), consent and segment. */
    public static final Map<String, Object> metaData = new HashMap<>();
    public static Boolean consent;
    public static IronSourceSegment segment;

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener rewardedListener;
    private static LevelPlayInterstitialListener levelPlayInterstitialListener;
    private static LevelPlayRewardedVideoManualListener levelPlayRewardedListener;

    public static void setMetaData(String key, String value) { metaData.put(key, value); }

    public static void setMetaData(String key, List<String> values) { metaData.put(key, values); }

    public static void setConsent(boolean value) { consent = value; }

    public static void setSegment(IronSourceSegment value) { segment = value; }

    /**
     * Ignored here, as are the adapter debug flag, the test suite and demand-only init; the SDK
     * acts on each.
     */
    public static void setUserId(String userId) {}

    public static void setAdaptersDebug(boolean debug) {}

    public static void launchTestSuite(Context context) {}

    public static void init(Context context, String appKey, InitializationListener listener, AD_UNIT... units) {
        // Reports completion whatever the app key and ad units are.
        main.post(listener::onInitializationComplete);
    }

    public static void initISDemandOnly(Context context, String appKey, AD_UNIT... units) {}

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static void loadISDemandOnlyInterstitial(Activity activity, String instanceId) {
        main.post(() -> {
            if (instanceId.isEmpty()) interstitialListener.onInterstitialAdLoadFailed(instanceId, noFill());
            else interstitialListener.onInterstitialAdReady(instanceId);
        });
    }

    /**
     * Opens and closes even if nothing was loaded, where the SDK would report a show failure.
     */
    public static void showISDemandOnlyInterstitial(String instanceId) {
        main.post(() -> {
            interstitialListener.onInterstitialAdOpened(instanceId);
            interstitialListener.onInterstitialAdClosed(instanceId);
        });
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, String instanceId) {
        main.post(() -> {
            if (instanceId.isEmpty()) rewardedListener.onRewardedVideoAdLoadFailed(instanceId, noFill());
            else rewardedListener.onRewardedVideoAdLoadSuccess(instanceId);
        });
    }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        main.post(() -> {
            rewardedListener.onRewardedVideoAdOpened(instanceId);
            rewardedListener.onRewardedVideoAdRewarded(instanceId);
            rewardedListener.onRewardedVideoAdClosed(instanceId);
        });
    }

    /**
     * The size is ignored.
     */
    public static ISDemandOnlyBannerLayout createBannerForDemandOnly(Activity activity, ISBannerSize size) {
        return new ISDemandOnlyBannerLayout(activity);
    }

    public static void loadISDemandOnlyBanner(Activity activity, ISDemandOnlyBannerLayout layout, String instanceId) {
        main.post(() -> {
            ISDemandOnlyBannerListener listener = layout.getBannerDemandOnlyListener();
            if (instanceId.isEmpty()) listener.onBannerAdLoadFailed(instanceId, noFill());
            else listener.onBannerAdLoaded(instanceId);
        });
    }

    public static void destroyISDemandOnlyBanner(String instanceId) {}

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        levelPlayInterstitialListener = listener;
    }

    public static void setLevelPlayRewardedVideoManualListener(LevelPlayRewardedVideoManualListener listener) {
        levelPlayRewardedListener = listener;
    }

    /**
     * Always ready, with no failure path, unlike the SDK's loads.
     */
    public static void loadInterstitial() {
        main.post(() -> levelPlayInterstitialListener.onAdReady(new AdInfo()));
    }

    public static void showInterstitial(String placementName) {
        main.post(() -> {
            levelPlayInterstitialListener.onAdOpened(new AdInfo());
            levelPlayInterstitialListener.onAdClosed(new AdInfo());
        });
    }

    public static void loadRewardedVideo() {
        main.post(() -> levelPlayRewardedListener.onAdReady(new AdInfo()));
    }

    public static void showRewardedVideo(String placementName) {
        main.post(() -> {
            levelPlayRewardedListener.onAdOpened(new AdInfo());
            levelPlayRewardedListener.onAdRewarded(new AdInfo());
            levelPlayRewardedListener.onAdClosed(new AdInfo());
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    /**
     * Only reads the listener set on the layout; nothing is drawn in it.
     */
    public static void loadBanner(IronSourceBannerLayout layout, String placementName) {
        main.post(() -> layout.getLevelPlayBannerListener().onAdLoaded(new AdInfo()));
    }

    public static void destroyBanner(IronSourceBannerLayout layout) {}

    private static IronSourceError noFill() {
        return new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show");
    }
}
