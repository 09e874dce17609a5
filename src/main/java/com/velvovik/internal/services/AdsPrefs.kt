/*
 * Keeps ad settings in one private preferences file. Banner sizes and ad formats seen so far build
 * up as OR-ed bit flags, and stored start times are checked against an expiry given in hours.
 */
@file:JvmName("AdsPrefs")

package com.velvovik.internal.services

import android.content.Context
import android.content.SharedPreferences
import com.velvovik.internal.ErrorLogger

fun Context.getPrefs(): SharedPreferences {
    return getSharedPreferences("com.cleversolutions.ads.file", Context.MODE_PRIVATE)
}

/**
 * Writes only when the flags add a new bit. For example, stored 2 with flags 1 gives 3, which is
 * written, while flags 2 leave 2 and skip the write.
 */
fun SharedPreferences.saveBannerSize(flags: Int) {
    try {
        val usedBefore = getInt("using_banner_size", 0)
        val mergedFlags = flags or usedBefore
        if (usedBefore == mergedFlags) return
        edit().putInt("using_banner_size", mergedFlags).apply()
    } catch (t: Throwable) {
        ErrorLogger.logError(t, "Save banner size: ", "CAS.AI", t)
    }
}

/**
 * Returns the merged set, or only the given formats if reading or writing throws.
 */
fun SharedPreferences.saveUsedFormats(formats: Int): Int {
    try {
        val usedBefore = getInt("using_ad_formats", 0)
        val mergedFlags = formats or usedBefore
        if (usedBefore == mergedFlags) return usedBefore
        edit().putInt("using_ad_formats", mergedFlags).apply()
        return mergedFlags
    } catch (t: Throwable) {
        ErrorLogger.logError(t, "Save used formats: ", "CAS.AI", t)
        return formats
    }
}

fun SharedPreferences.isTimeExpired(key: String, hours: Long): Boolean {
    val startTime = getString(key, null)
    // A missing, empty or non-numeric start time counts as expired. For example, start 1000 with
    // hours 1 expires once the clock passes 3,601,000 ms.
    if (startTime.isNullOrEmpty()) return true
    return try {
        startTime.toLong() + hours * 3600_000L < System.currentTimeMillis()
    } catch (e: Throwable) {
        true
    }
}
