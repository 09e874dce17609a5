/*
 * Gathers the app version, app label, form factor and a hashed Android ID from the Application in
 * one collectDeviceInfo call. Each field keeps its default until that call runs.
 */
package com.velvovik.internal.services

import android.annotation.SuppressLint
import android.app.Application
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import com.velvovik.internal.getPackageInfo
import com.velvovik.internal.md5Hex

/**
 * Facts of the app and the device, read once when the session starts.
 */
internal class DeviceInfo {
    /** MD5 of the Android id, as listed in CAS.settings.testDeviceIDs */
    var deviceIdMD5: String? = null
    var appVersionCode: Long = 0L
    var appVersion: String? = null
    var appName: String? = null
    /** 5 for a tablet, 4 for a phone */
    var deviceType: Int = 4

    @SuppressLint("HardwareIds")
    fun collectDeviceInfo(app: Application) {
        try {
            val info = app.getPackageInfo(0)
            appVersion = info.versionName
            // longVersionCode exists from API 28 (P) onward; older releases only have the int
            // versionCode.
            @Suppress("DEPRECATION")
            appVersionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode
            else info.versionCode.toLong()
        } catch (e: Throwable) {
            // On failure only the version name is cleared; appVersionCode keeps whatever value it
            // had.
            appVersion = null
        }
        appName = app.applicationInfo.loadLabel(app.packageManager).toString()
        // Counts as a tablet when the smallest width is 600dp or more, or the masked layout size
        // is large or xlarge. For example, a 360dp phone with a normal layout gets 4.
        deviceType = if (app.resources.configuration.smallestScreenWidthDp >= 600
            || app.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
        ) 5 else 4
        // The Android ID is upper-cased, hashed by md5Hex, then upper-cased again; a null ID
        // leaves deviceIdMD5 null.
        deviceIdMD5 = Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID)
            ?.uppercase()?.md5Hex()?.uppercase()
    }
}
