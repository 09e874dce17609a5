/*
 * Connects the Google Mobile Ads SDK to the mediation framework. It checks the manifest
 * application ID and pushes child-directed and mute settings into MobileAds. It then starts the
 * SDK and builds banner, native banner, app open, interstitial and rewarded agents from
 * per-placement settings. Two flags, flipped by connectToOwnMediation and migrateToMediation,
 * decide in initMain whether MobileAds may initialize other mediation adapters and whether
 * completion waits for the SDK callback. On the callback path, IronSource initialization is locked
 * before MobileAds.initialize and unlocked later, either in run (after onInitializationComplete
 * logs adapter states and posts this object to CASHandler) or in onInitializeTimeout.
 */
package com.velvovik.adapters

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.preference.PreferenceManager
import com.velvovik.adapters.admob.AdMobBannerAgent
import com.velvovik.adapters.admob.AdMobInterstitialAgent
import com.velvovik.adapters.admob.AdMobNativeBannerAgent
import com.velvovik.adapters.admob.AdMobRewardedAgent
import com.velvovik.adapters.admob.AppOpenAgent
import com.velvovik.mediation.AppOpenAdAdapter
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationPrivacy
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.CASAppOpen
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import kotlin.reflect.KClass

class AdMobAdapter : MediationAdapter("AdMob"), OnInitializationCompleteListener, Runnable {

    override fun getNetworkClass(): KClass<*> = AdActivity::class

    override fun isWaterfallAllowedWithBidding(): Boolean = true

    override fun getRequiredVersion(): String = "23.4.0"

    override fun getAdapterVersion(): String = "23.4.0.0"

    /**
     * Application ID read from the manifest metadata; it is set only on a successful read, so a
     * failed read is tried again on the next call.
     */
    private var cachedAppId: String? = null

    /**
     * When true, initMain waits for onInitializationComplete before reporting readiness;
     * connectToOwnMediation sets it and migrateToMediation clears it.
     */
    private var useInitListener = true

    /**
     * When true, initMain asks MobileAds not to initialize other mediation adapters;
     * connectToOwnMediation clears it and migrateToMediation sets it again.
     */
    private var disableMediationInit = true

    @Suppress("SpellCheckingInspection")
    override fun getIntegrationError(context: Context): String? {
        // Integration is reported as incomplete whenever the IronSource network is inactive,
        // before the application ID is even looked at.
        if (!AdNetwork.isActiveNetwork("IronSource")) {
            return "To increase your revenue from the Google Ads,\n" +
                    "you need to integrate the IronSource adapter"
        }

        val manifestAppId = readApplicationId(context)
        if (manifestAppId.isEmpty()) {
            return "The Google Mobile Ads SDK was integrated incorrectly.\n" +
                    "Please add <meta-data> with 'com.google.android.gms.ads.APPLICATION_ID' name inside the AndroidManifest.xml.\n" +
                    "Read more on wiki page: https://wiki.example/Additional-Google-AdMob-steps"
        }
        // A mismatch is flagged only when the configured appID differs from the manifest value, is
        // not the fixed literal excluded here, and has the shape of an application ID:
        // 'ca-app-pub-' (11 characters) plus 16 digits puts '~' at index 27, and 10 more digits
        // make 38 characters.
        if (appID != manifestAppId && appID != "ca-app-pub-3940256099942544~3347511713" &&
            appID.length == 38 && appID[27] == '~'
        ) {
            return "The Google Mobile Ads SDK was integrated incorrectly.\n" +
                    "Please replace '$manifestAppId' to a valid '$appID' value\n" +
                    "of <meta-data> with 'com.google.android.gms.ads.APPLICATION_ID' name inside the AndroidManifest.xml."
        }
        return null
    }

    @SuppressLint("ObsoleteSdkInt")
    override fun getVerifyError(): String? {
            // Without a context no check is possible, so verification passes.
            val context = contextService.contextOrNull ?: return null

            val appId = readApplicationId(context)
            if (appId.isEmpty()) {
                return "Missing application ID"
            }

            // Accepts only 'ca-app-pub-', then 16 digits, '~' and 10 digits, anchored at both
            // ends.
            if (!appId.matches("""^ca-app-pub-[0-9]{16}~[0-9]{10}$""".toRegex())) {
                return "Invalid application ID"
            }

            // Android 8.x devices with less than 1500 MB of memory are not supported
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                if (isAvoidAndroid8ANRAllowed()) {
                    try {
                        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                        val info = ActivityManager.MemoryInfo()
                        manager.getMemoryInfo(info)
                        // Converts bytes to megabytes. For example, 1,073,741,824 bytes gives
                        // 1024, which is below 1500, so the device is rejected. Any failure while
                        // reading memory info is swallowed and the device is accepted.
                        val totalMemoryMb: Long = info.totalMem / 1048576L
                        if (totalMemoryMb < 1500L)
                            return "Not supported Android 8"
                    } catch (ignored: Throwable) {
                    }
                }
            }
            return null
        }

    override fun supportBidding(): Int = 2055

    override fun getVersionAndVerify(): String {
        return MobileAds.getVersion().toString()
    }

    override fun onUserPrivacyChanged(privacy: MediationPrivacy) {
        // isAppliesCOPPA may yield null, which maps to the unspecified tag rather than to false.
        val tag = when (privacy.isAppliesCOPPA("AdMob")) {
            true -> RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
            false -> RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE
            else -> RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED
        }
        val config = MobileAds.getRequestConfiguration()
        // The configuration is rebuilt only when the tag actually changes, and every other current
        // setting is kept through toBuilder.
        if (config.tagForChildDirectedTreatment != tag) {
            MobileAds.setRequestConfiguration(config.toBuilder().setTagForChildDirectedTreatment(tag).build())
        }

    }

    override fun connectToOwnMediation(unit: BiddingUnit) {
        disableMediationInit = false
        useInitListener = true
        super.connectToOwnMediation(unit)
    }

    override fun migrateToMediation(network: String, adType: Int, info: MediationInfo) {
        super.migrateToMediation(network, adType, info)
        useInitListener = false
        disableMediationInit = true
    }

    override fun initMain() {
        val context = contextService.context
        // Integration problems are only logged as warnings; initialization carries on regardless.
        getIntegrationError(context)?.let { warning(it) }
        // Any stored 'gad_rdp' entry in the default shared preferences is removed on each start.
        getPreferences().let { preferences ->
            if (preferences.contains("gad_rdp"))
                preferences.edit().remove("gad_rdp").apply()
        }

        // Privacy settings are applied before MobileAds.initialize is called on either path.
        onUserPrivacyChanged(privacySettings)

        if (disableMediationInit)
            MobileAds.disableMediationAdapterInitialization(context)

        if (useInitListener) {
            // Every exit of this path ends in unlockInitializeNetwork("IronSource"), either from
            // run after the callback or from onInitializeTimeout.
            lockInitializeNetwork("IronSource")
            MobileAds.initialize(context, this)
        } else {
            // Without the listener, readiness is reported at once without waiting for the SDK.
            MobileAds.initialize(context)
            onInitialized()
        }

        // The mute state is pushed after initialize on both paths.
        onMuteAdSoundsChanged(settings.mutedAdSounds)
    }

    /**
     * If the callback never arrived, initialize is called again without a listener, the IronSource
     * lock is released and readiness is reported.
     */
    override fun onInitializeTimeout() {
        super.onInitializeTimeout()
        MobileAds.initialize(contextService.context)
        unlockInitializeNetwork("IronSource")
        onInitialized()
    }

    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent {
        val settings = info.readSettings()
        // A non-empty 'banner_nativeId' setting selects the native banner agent; otherwise
        // 'banner_AdUnit' must hold an id that passes readAdUnitId.
        return settings.optString("banner_nativeId").let {
            if (it.isNotEmpty()) AdMobNativeBannerAgent(it)
            else AdMobBannerAgent(readAdUnitId("banner", info))
        }
    }

    override fun initAppOpenAd(settings: String, manager: CASAppOpen): AppOpenAdAdapter {
        return AppOpenAgent(settings)
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent {
        return AdMobInterstitialAgent(readAdUnitId("inter", info))
    }

    override fun initRewarded(info: MediationInfo): MediationAgent {
        return AdMobRewardedAgent(readAdUnitId("reward", info))
    }

    override fun onMuteAdSoundsChanged(muted: Boolean) {
        MobileAds.setAppMuted(muted)
    }

    /**
     * Only a NOT_READY state of the MobileAds entry itself is a warning; every other entry is a
     * mediation adapter and is logged as ready or warned as failed. An error while reading the map
     * is logged, and completion is still posted.
     */
    override fun onInitializationComplete(status: InitializationStatus) {
        try {
            status.adapterStatusMap.forEach { (network, adStatus) ->
                if (network == "com.google.android.gms.ads.MobileAds") {
                    if (adStatus.initializationState == AdapterStatus.State.NOT_READY) {
                        warning(adStatus.description)
                    }
                } else {
                    if (adStatus.initializationState == AdapterStatus.State.READY) {
                        log("Mediation ready: $network ${adStatus.description}")
                    } else {
                        warning("Mediation failed: $network ${adStatus.description}")
                    }
                }
            }
        } catch (any: Throwable) {
            warning(any.toString())
        }
        // Completion is handed to CASHandler with this Runnable, so unlocking and onInitialized
        // happen in run.
        CASHandler.post(this)
    }

    /**
     * Releases the IronSource lock taken in initMain and reports readiness.
     */
    override fun run() {
        unlockInitializeNetwork("IronSource")
        onInitialized()
    }

    private fun getPreferences(): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(contextService.context)
    }

    @Throws(Exception::class)
    private fun readAdUnitId(prefix: String, info: MediationInfo): String {
        val key = "${prefix}_AdUnit"
        val settings = info.readSettings()
        val id = settings.getString(key)
        if ('/' !in id) {
            throw Exception("Invalid id: $key = $id")
        }
        return id
    }

    @Suppress("DEPRECATION")
    private fun readApplicationId(context: Context): String {
        cachedAppId?.let { return it }
        return try {
            val app = context.applicationContext
            val info = app.packageManager.getApplicationInfo(
                app.packageName, PackageManager.GET_META_DATA
            )
            (info.metaData.get("com.google.android.gms.ads.APPLICATION_ID") ?: "").let {
                (if (it is String) it
                else {
                    warning("The com.google.android.gms.ads.APPLICATION_ID metadata must have a String value.")
                    ""
                })
            }.also {
                cachedAppId = it
            }
        } catch (any: Throwable) {
            // On failure the configured appID is returned and nothing is cached.
            warning(any.toString())
            appID
        }
    }
}
