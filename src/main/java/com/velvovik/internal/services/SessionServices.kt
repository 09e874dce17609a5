/*
 * Keeps process-wide ad SDK session state in one singleton: the context service, network monitor,
 * user id, debug and test flags, impression counters and the registries shared by the rest of the
 * SDK. Setting a context service with a usable context for the first time runs initPreferences.
 * That step registers the activity tracker, collects device info and restores persisted counters
 * and version data from shared preferences. applyInitBuilder is then called for each manager
 * build: it merges builder options, refreshes connectivity and location each time, and applies
 * test and debug options only once per session. trackImpression updates and persists revenue
 * counters and forwards impressions to analytics, while postOrQueue routes work depending on
 * suspension and connectivity.
 */
package com.velvovik.internal.services

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.LocationManager
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.consent.CmpState
import com.velvovik.internal.content.AdRevenue
import com.velvovik.internal.content.ContentRegistry
import com.velvovik.internal.impl.AdsManager
import com.velvovik.internal.impl.InitBuilder
import com.velvovik.internal.integration.TestSuiteIntegration
import com.velvovik.mediation.ContextService
import com.velvovik.mediation.MediationAdapter
import com.velvovik.sdk.base.CASEvent
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CAS
import com.squareup.picasso.Picasso
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import okhttp3.OkHttpClient

internal object SessionServices {

    @JvmField
    val adapterRegistry = AdapterRegistry()
    val consentFlowHolder = CmpState()
    @JvmField
    val analyticsTracker = AdAnalytics()
    val permissionState = PrivacyConsentStore()

    @JvmField
    val deviceInfo = DeviceInfo()

    /**
     * Connection-failure retries are turned off, so a failed request surfaces to its caller
     * instead of being retried silently.
     */
    val httpClient: OkHttpClient = OkHttpClient.Builder()
        .retryOnConnectionFailure(false).build()

    /**
     * The setter runs initPreferences at most once: after it succeeds lifecycleCallbacks is
     * non-null, so later assignments only replace the field. Assigning a service whose context is
     * null also skips initialization, leaving it for a later assignment.
     */
    var contextService: ContextService = AppContextService(null, null)
        set(value) {
            field = value
            if (lifecycleCallbacks != null) return
            if (value.contextOrNull == null) return
            try {
                synchronized(this) {
                    initPreferences(value.application)
                }
            } catch (t: Throwable) {
                ErrorLogger.log(t, "Apply context failed: ", "CAS.AI", t)
            }
        }

    /**
     * Starts without an application, so getConnectivityManager() returns null until
     * applyInitBuilder replaces it with a real monitor.
     */
    var networkStateManager: NetworkMonitor = ConnectivityMonitor(null)
        private set

    val locationCollector = LocationCollector()

    var userId: String = ""
        private set

    /**
     * English symbols force a dot as the decimal separator; with up to six fraction digits
     * 0.00123456789 prints as "0.001235" and 1.0 prints as "1".
     */
    val priceFormat = DecimalFormat(
        "#.#",
        DecimalFormatSymbols.getInstance(Locale.ENGLISH)
    ).apply { maximumFractionDigits = 6 }

    var lifecycleCallbacks: ActivityTracker? = null
        private set

    /**
     * Entries are keyed by each manager's managerKey and hold weak references, so a registered
     * manager can still be garbage collected.
     */
    val managerRefs = ConcurrentHashMap<Any, WeakReference<AdsManager>>()

    @JvmField
    var debugMode: Boolean = false

    val debugParams = ConcurrentHashMap<Any, Any?>()

    /**
     * Holds actions that postOrQueue received while the session was suspended.
     */
    val pendingActions = CASEvent<Runnable>()

    /**
     * Bit flags: 1 marks that the once-per-session part of applyInitBuilder has run, 2 enables
     * test ads (isTestAdsMode), and 8 marks debug mode forced by a system property, which
     * setDebugMode then refuses to change.
     */
    var sessionFlags: Int = 0
    
    var returnToAppAd: ReturnToAppAd? = null

    var impressionDepth: Int = 0
        private set
    /**
     * Stored in millionths of the revenue unit, so a revenue of 0.0025 adds 2500.
     */
    var impressionRevenue: Long = 0L
        private set
    var bundleRevenue: Long = 0L
    var firstLaunchTime: Long = 0L
        private set
    var reserveCounter: Int = 0

    var picassoInstance: Picasso? = null
        private set

    fun getAnalyticsTracker() = analyticsTracker

    fun getAdapterRegistry() = adapterRegistry

    /**
     * Built lazily from the application context of the current context service on first call, then
     * reused for every later call.
     */
    fun getPicasso(): Picasso {
        val local = picassoInstance
        if (local != null) return local
        val instance = Picasso.Builder(contextService.context.applicationContext).build()
        picassoInstance = instance
        return instance
    }

    fun getDeviceInfo() = deviceInfo

    /**
     * trialAdFreeInterval is in seconds and is converted to milliseconds. For example, with an
     * interval of 3600 and a first launch 10 minutes ago, 3,600,000 - 600,000 = 3,000,000 ms
     * remain. The result is 0 when no interval is set, the launch time is unknown or the trial has
     * expired.
     */
    fun getTrialAdFreeTimeLeft(): Int {
        val setup = CAS.settings
        if (setup.trialAdFreeInterval > 0 && firstLaunchTime > 0) {
            val currentTime = System.currentTimeMillis()
            val intervalMs = setup.trialAdFreeInterval * 1000L
            val timeLeft = intervalMs + firstLaunchTime - currentTime
            if (timeLeft > 0) return timeLeft.toInt()
        }
        return 0
    }

    fun applyInitBuilder(init: InitBuilder, manager: AdsManager) {
        // An empty user id keeps the previous one.
        init.userId.takeIf { it.isNotEmpty() }?.let { userId = it }

        // Builder debug params are merged in and overwrite existing keys; earlier entries with
        // other keys stay.
        if (init.debugParams.isNotEmpty()) debugParams.putAll(init.debugParams)

        // Builder settings only apply when a consent flow already exists in the holder. A disabled
        // builder flow removes the holder's flow, while null builder fields keep the current
        // listener, UI context and policy URL.
        consentFlowHolder.consentFlow?.let { state ->
            init.consentFlow?.let { builderFlow ->
                if (builderFlow.isEnabled) {
                    builderFlow.dismissListener?.let {
                        state.dismissListener = it
                    }
                    builderFlow.uiContext?.let {
                        state.uiContext = it
                    }
                    builderFlow.privacyPolicyUrl?.let {
                        state.privacyPolicyUrl = it
                    }
                    state.debugGeography = builderFlow.debugGeography
                    state.forceTesting = builderFlow.forceTesting
                } else {
                    if (debugMode) Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Auto present disabled")
                    consentFlowHolder.consentFlow = null
                }
            }
        }

        // Assigning here goes through the property setter, so the first usable context triggers
        // initPreferences before the network monitor and location code below read
        // contextService.application.
        init.contextService?.let {
            contextService = it
        }

        val app = contextService.application
        // A monitor is created only while the current one has no connectivity manager. On Lollipop
        // and later it is callback based and uses CASHandler's handler. If construction throws,
        // the error is logged and the previous monitor is kept.
        if (networkStateManager.getConnectivityManager() == null) {
            try {
                networkStateManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    NetworkCallbackMonitor(app, CASHandler.handler)
                else ConnectivityMonitor(app)
            } catch (t: Throwable) {
                ErrorLogger.log(t, "NetworkStateManager: ", "CAS.AI", t)
            }
        }

        // region Location Collection
        if (CAS.targetingOptions.locationCollectionEnabled
            && CAS.targetingOptions.location == null
            && permissionState.coppaStatus != 1
        ) {
            // Location lookups are throttled to one attempt per 60 seconds. The timestamp is
            // updated before the permission check, so a denied permission also waits for the next
            // window.
            val currentTime = System.currentTimeMillis()
            if (currentTime - locationCollector.lastRequestTime >= 60000L) {
                locationCollector.lastRequestTime = currentTime
                if (ContextCompat.checkSelfPermission(
                        app,
                        "android.permission.ACCESS_COARSE_LOCATION"
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // Asks the best provider for any criteria, including disabled ones, then falls
                    // back to each other provider until one has a last known location. Any
                    // exception, such as a security error, is logged and treated as no location.
                    val location = runCatching {
                        val service = app.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
                            ?: return@runCatching null
                        val provider = service.getBestProvider(Criteria(), false)
                            ?: return@runCatching null
                        var location = service.getLastKnownLocation(provider)
                        if (location == null) {
                            val allProviders = service.allProviders
                            if (!allProviders.isNullOrEmpty()) {
                                for (it in allProviders) {
                                    if (it != null && it != provider) {
                                        location = service.getLastKnownLocation(it)
                                        if (location != null) break
                                    }
                                }
                            }
                        }
                        location
                    }.getOrElse {
                        ErrorLogger.log(it, "get location: ", "CAS.AI", it)
                        null
                    }
                    if (location != null) {
                        // Coordinates are rounded to two decimals before being stored in the
                        // targeting options: 52.5194 becomes 5251.94, then 5252, then 52.52.
                        location.latitude = (location.latitude * 100.0).roundToInt() / 100.0
                        location.longitude = (location.longitude * 100.0).roundToInt() / 100.0
                        CAS.targetingOptions.location = location
                    }
                }
            }
        }

        // endregion

        // The rest runs only once per session
        if (sessionFlags and 1 == 1) return
        // Everything after this point runs only once per process, because bit 1 stays set.
        sessionFlags = sessionFlags or 1
        deviceInfo.deviceIdMD5?.let {
            if (CAS.settings.testDeviceIDs.contains(it)) {
                Log.w("CAS.AI", "Test ads mode is activated because your device is listed for testing")
                // Six sets bits 2 and 4, so a listed test device turns on test ads via
                // isTestAdsMode.
                sessionFlags = sessionFlags or 6
            } else {
                Log.i(
                    "CAS.AI", "To get test ads on this device, set \n" +
                            "CAS.settings.testDeviceIDs = setOf(\"" + deviceInfo.deviceIdMD5 + "\")"
                )
            }
        }
        if (init.testMode) {
            sessionFlags = sessionFlags or 2
        }
        if (isTestAdsMode()) {
            Log.i("CAS.AI", "Test ads mode is applied to the session")
        }

        // Setting this system property forces debug mode and sets bit 8, which makes setDebugMode
        // ignore later calls for the rest of the session.
        if (SystemPropertyReader.read("debug.clever.ads.solutions.enabled") == "1") {
            Log.w("CAS.AI", "Force debug mode by System property")
            sessionFlags = sessionFlags or 8
            debugMode = true
            val whitelist = SystemPropertyReader.read("debug.clever.ads.solutions.whitelist")
            // With a whitelist, every network not listed in it is disabled; without one, the
            // comma-separated filter names the networks to disable. A value of "." counts as unset
            // in both cases.
            val networks = if (!whitelist.isNullOrEmpty() && whitelist != ".") {
                AdNetwork.values().toMutableList().apply {
                    removeAll(whitelist.split(','))
                }
            } else {
                SystemPropertyReader.read("debug.clever.ads.solutions.filter")
                    ?.takeIf { it.isNotEmpty() && it != "." }
                    ?.split(',')
            }

            networks?.forEach {
                Log.println(Log.WARN, "CAS.AI", "Adapter [$it] disabled by System property")
                // A null entry under the network key marks that adapter as disabled by the system
                // property.
                adapterRegistry.adapters[it] = null
            }

            val testSuite = SystemPropertyReader.read("debug.clever.ads.solutions.testsuit")
            // "cas" schedules the built-in test suite on CASHandler after a 2000 delay, but only
            // if the integration has a runnable. Any other non-empty value except "." is passed on
            // through debugParams under "OpenTestSuit".
            when (testSuite) {
                null, ".", "" -> {
                }

                "cas" -> {
                    TestSuiteIntegration(manager).let {
                        if (it.runnable != null) {
                            CASHandler.main(2000, it)
                        }
                    }
                }

                else -> debugParams.put("OpenTestSuit", testSuite)
            }
        }
    }

    fun isDebugMode(): Boolean = debugMode

    fun isTestAdsMode() = sessionFlags and 2 == 2

    /**
     * True while the activity tracker reports a paused state or the consent flow forces
     * suspension; before initPreferences the tracker is null and only the consent state counts.
     */
    fun isSuspended(): Boolean {
        return lifecycleCallbacks?.isPaused == true || consentFlowHolder.forceSuspended
    }

    /**
     * An Activity supplies both its application and itself. Any other non-Application context
     * supplies its application context only when that is an Application, otherwise null.
     */
    fun contextServiceFor(context: Context): AppContextService {
        return when (context) {
            is Activity -> AppContextService(context.application, context)
            is Application -> AppContextService(context, null)
            else -> AppContextService(context.applicationContext as? Application, null)
        }
    }

    /**
     * Initialize preferences
     */
    @SuppressLint("CommitPrefEdits")
    private fun initPreferences(application: Application) {
        // Assigning lifecycleCallbacks first is what stops the contextService setter from running
        // this method again, even if later steps throw.
        ActivityTracker().also {
            lifecycleCallbacks = it
            application.registerActivityLifecycleCallbacks(it)
        }
        deviceInfo.collectDeviceInfo(application)

        try {
            val preferences = application.getSharedPreferences("com.cleversolutions.ads.file", Context.MODE_PRIVATE)
            val editor = preferences.edit()
            var initTime = System.currentTimeMillis()
            // A missing (0) or future timestamp, as after a clock change, is replaced with the
            // current time, so the trial interval is measured from the earliest plausible launch.
            firstLaunchTime = contextService.context.getPrefs().getLong("pref_timestamp", 0)
            if (firstLaunchTime == 0L || initTime < firstLaunchTime) {
                firstLaunchTime = initTime
                editor.putLong("pref_timestamp", initTime)
            }
            initTime = deviceInfo.appVersionCode
            // The low 32 bits of the long version code are combined with the high 32 bits on
            // Android P and later; for a version code of (1 shl 32) + 5 the stored version is 6.
            var currentVersion = initTime.toInt()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                currentVersion += (initTime shr 32).toInt()
            }
            // -1 means no version has been stored yet, so it is simply written; a different stored
            // version also clears the cached banner size, ad formats and load mode.
            val lastVersion = contextService.context.getPrefs().getInt("prefs_version", -1)
            if (lastVersion > -1) {
                if (lastVersion != currentVersion) {
                    // Clean loading formats cache on new application version
                    editor.remove("using_banner_size")
                    editor.remove("using_ad_formats")
                    editor.remove("pref_load_mode")
                    editor.putInt("prefs_version", currentVersion)
                }
            } else {
                editor.putInt("prefs_version", currentVersion)
            }

            // Stored counters take over from the in-memory ones, which act only as defaults when a
            // key is missing.
            impressionDepth = preferences.getInt("prefs_impression_depth", impressionDepth)
            impressionRevenue = preferences.getLong("prefs_impression_revenue", impressionRevenue)
            bundleRevenue = preferences.getLong("impression_revenue_bundle", bundleRevenue)

            permissionState.syncPrivacyState(preferences, editor)

            // One apply commits the timestamp, version and cache removals together with any
            // privacy edits made by syncPrivacyState.
            editor.apply()
        } catch (e: Throwable) {
            ErrorLogger.log(e, "Edit CAS Prefs failed: ", "CAS.AI", e)
        }
    }

    fun registerManager(manager: AdsManager) {
        CAS.manager = manager
        // Registering a manager with an existing key replaces the earlier reference.
        managerRefs[manager.managerKey] = WeakReference(manager)
    }

    fun setDebugMode(state: Boolean) {
        // Changes are ignored when the value is the same or when bit 8 shows debug mode was forced
        // by a system property. Adapters are notified later through CASHandler.post, not on the
        // caller's thread.
        if (debugMode != state && sessionFlags and 8 != 8) {
            this.debugMode = state
            CASHandler.post {
                notifyDebugModeChanged()
            }
        }
    }

    internal fun notifyDebugModeChanged() {
        // Only initialized mediation adapters are told. A failure in one adapter is logged and
        // does not stop the others from being notified.
        adapterRegistry.adapters.values.forEach {
            if (it is MediationAdapter) {
                try {
                    if (it.isInitialized()) {
                        it.onDebugModeChanged(debugMode)
                    }
                } catch (t: Throwable) {
                    Log.e("CAS.AI", "Update debug mode ${it.net}: ${t.javaClass.name}", t)
                }
            }
        }
    }

    fun trackImpression(impression: AdRevenue, format: String) {
        // Depth and revenue are written to preferences on every impression, so they survive
        // restarts and are read back by initPreferences.
        impressionDepth++
        if (impression.revenue > 0.0) {
            impressionRevenue += (impression.revenue * 1000000).roundToLong()
        }
        contextService.contextOrNull?.let { context ->
            try {
                val preferences = context.getSharedPreferences("com.cleversolutions.ads.file", Context.MODE_PRIVATE)
                val editor = preferences.edit()
                editor.putInt("prefs_impression_depth", impressionDepth)
                editor.putLong("prefs_impression_revenue", impressionRevenue)
                editor.apply()
            } catch (t: Throwable) {
                ErrorLogger.log(t, "Edit CAS Prefs failed: ", "CAS.AI", t)
            }
        }
        analyticsTracker.apply {
            // Impressions with precision 2, no network name, or the "LastPage" network are not
            // sent to any analytics tracker.
            if (impression.precision != 2
                && impression.network.isNotEmpty()
                && impression.network != "LastPage"
            ) {
                val net = AdNetwork.getDisplayName(impression.network)
                val handler = secondaryTracker
                // The detailed tracker receives the impression when either bit 0x2000 or 0x1000 is
                // set. A missing class or any unexpected error drops the tracker for all later
                // impressions, while a missing context only logs a warning and keeps it.
                if ((flags and 0x2000 == 0x2000 || flags and 0x1000 == 0x1000) && handler != null) {
                    try {
                        handler.logDetailed(
                            net,
                            format,
                            impression.unitId,
                            impression.creativeId,
                            impression.precision,
                            impression.revenue
                        )
                    } catch (e: ClassNotFoundException) {
                        if (SessionServices.debugMode)
                            Log.d("CAS.AI", "Analytics Class Not Found. $e")
                        secondaryTracker = null
                    } catch (e: ActivityNotFoundException) {
                        Log.w("CAS.AI", "Analytics handler have no context")
                    } catch (t: Throwable) {
                        ErrorLogger.log(t, "Analytics: ", "CAS.AI", t)
                        secondaryTracker = null
                    }
                }
                if (flags and 0x80 == 0x80 || flags and 0x100 == 0x100) {
                    // && binds tighter than ||, so revenue is bundled when 0x400 is set, or when
                    // 0x800 is set and the ad is a banner. Bundled revenue is added in millionths
                    // and persisted instead of being logged per impression.
                    if (flags and 0x400 == 0x400
                        || flags and 0x800 == 0x800 && impression.adType == AdType.Banner
                    ) {
                        if (impression.revenue > 0.0) {
                            bundleRevenue += (impression.revenue * 1000000).roundToLong()
                            contextService.contextOrNull?.let { context ->
                                try {
                                    val preferences = context.getSharedPreferences(
                                        "com.cleversolutions.ads.file",
                                        Context.MODE_PRIVATE
                                    )
                                    val editor = preferences.edit()
                                    editor.putLong("impression_revenue_bundle", bundleRevenue)
                                    editor.apply()
                                } catch (t: Throwable) {
                                    ErrorLogger.log(t, "Edit CAS Prefs failed: ", "CAS.AI", t)
                                }
                            }
                        }
                    } else {
                        logImpression(net, format, impression.unitId, impression.revenue)
                    }
                }
            }
        }

        // Builds a log line such as "Banner Ad Impression Name | Value: 0.0025 | UnitId: unit".
        // The value part is left out when revenue is not positive, and the creative part when the
        // id is null.
        with(StringBuilder(format)) {
            append(" Ad Impression ")
            append(AdNetwork.getDisplayName(impression.network))
            if (impression.revenue > 0.0) append(" | Value: ").append(priceFormat.format(impression.revenue))
            impression.creativeId?.let { append(" | CreativeId: ").append(impression.creativeId) }
            append(" | UnitId: ")
            append(impression.unitId)
            Log.i("CAS.AI", toString())
        }
    }

    /**
     * Suspended sessions queue the action in pendingActions. A connected network adds it to the
     * content registry queue, and returns false only when there is no registry instance. Otherwise
     * the action is handed to the network monitor.
     */
    fun postOrQueue(action: Runnable): Boolean {
        when {
            isSuspended() -> pendingActions.add(action)
            networkStateManager.isConnected() -> {
                val queue = ContentRegistry.instance?.queuedActions ?: return false
                queue.add(action)
            }
            else -> networkStateManager.postAction(action)
        }
        return true
    }
}
