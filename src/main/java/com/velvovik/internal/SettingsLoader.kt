/*
 * Builds RemoteSettings from one of two local sources chosen by a suffix. One is a cached JSON
 * file, flagged as outdated by a stored timestamp. The other is a JSON file bundled under res/raw.
 * Both loaders log and return null on failure instead of throwing. The raw loader finds its
 * resource through findRawResourceId, first in the app package, then in the package that holds
 * R.raw.cas_keep.
 */
package com.velvovik.internal

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.util.Log
import com.velvovik.internal.services.isTimeExpired
import com.velvovik.sdk.android.R
import org.json.JSONObject

/**
 * The suppression covers the getIdentifier fallback in findRawResourceId.
 */
@SuppressLint("DiscouragedApi")
internal object SettingsLoader {

    /**
     * Returns null when the cache file is absent or cannot be parsed. remoteOutdated is
     * AdsPrefs.isTimeExpired for the key with the same suffix.
     */
    fun loadCachedSettings(context: Context, prefSuffix: String): RemoteSettings? {
        try {
            val cacheFile = context.getCacheFile(prefSuffix)
            if (cacheFile.exists()) {
                val json = JSONObject(cacheFile.readText())
                return RemoteSettings(json).apply {
                    val prefs = context.getSharedPreferences("com.cleversolutions.ads.file", Context.MODE_PRIVATE)
                    remoteOutdated = prefs.isTimeExpired(
                        "adsremotelasttime" + prefSuffix,
                        10
                    )
                }
            }
        } catch (e: Throwable) {
            logError(e, "Read data from cache: ", "CAS.AI", e)
        }
        return null
    }

    fun loadRawSettings(context: Context, prefSuffix: String): RemoteSettings? {
        try {
            // Example: suffix "2" looks for res/raw/cas_settings2.
            val name = "cas_settings" + prefSuffix

            // Try load setting from res/raw
            var id = findRawResourceId(context, name, context.packageName)
            if (id == 0) {
                // Fall back to the package that holds the SDK resources
                id = findRawResourceId(context, name, context.resources
                    .getResourcePackageName(R.raw.cas_keep))
            }
            if (id == 0) throw Resources.NotFoundException()

            val json = context.resources.openRawResource(id).reader().use { reader ->
                JSONObject(reader.readText())
            }
            // User and session fields are cleared, and collectAnalytics and trialAdFreeSec are
            // reset to the constructor defaults, so a bundled file cannot supply them.
            return RemoteSettings(json).apply {
                userIp = null
                userCountry = null
                userLocation = null
                waterfallName = null
                collectAnalytics = 4
                privacy = null
                trialAdFreeSec = -1
            }
        } catch (e: Resources.NotFoundException) {
            Log.w("CAS.AI","Settings res/raw/cas_settings" +
                    "$prefSuffix.json not found! In package ${context.packageName}")
        } catch (e: Throwable) {
            Log.e("CAS.AI","Failed to read res/raw/cas_settings" +
                    "$prefSuffix.json" + ": ${e.javaClass.name}", e)
        }
        return null
    }

    fun findRawResourceId(context: Context, name: String, packageName: String): Int {
        return try {
            // Reads the static field of the generated R.raw class by reflection. If that class or
            // field is missing, getIdentifier is tried, which returns 0 when nothing matches; 0 is
            // also returned if that call throws.
            Class.forName("$packageName.R\$raw").getField(name).getInt(null)
        } catch (e: Throwable) {
            try {
                context.resources.getIdentifier(name, "raw", packageName)
            } catch (e1: Throwable) {
                logError(e1, "Get raw resources: ", "CAS.AI", e1)
                0
            }
        }
    }

}
