/*
 * Extension helpers for Android code that load an image into an ImageView through the session's
 * image loader, enable short-edge cutout layout, and read application, package and activity info
 * using the flag API that matches the OS level. They also measure the window and produce a
 * lowercase MD5 hex string. The functions are independent of one another and share only the
 * logging tag.
 */
@file:JvmName("ImageLoaderUtils")

package com.velvovik.internal

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.DisplayMetrics
import android.util.Size
import android.view.WindowManager
import android.widget.ImageView
import com.velvovik.internal.services.SessionServices
import com.velvovik.sdk.base.CASHandler
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

private const val TAG = "CAS.AI"

/**
 * Returns the same view so calls can be chained. Any Throwable raised while scheduling through
 * CASHandler.main is logged and not rethrown.
 */
fun ImageView.loadImage(uri: Uri): ImageView {
    try {
        CASHandler.main { doLoadImage(uri, this) }
    } catch (t: Throwable) {
        ErrorLogger.logError(t, "Failed to load image: ", TAG, t)
    }
    return this
}

private fun doLoadImage(uri: Uri, imageView: ImageView) {
    SessionServices.getPicasso().load(uri).into(imageView)
}

fun Activity.setCutoutMode() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        try {
            // Reassigning through the window's attributes setter is what applies the new cutout
            // mode to the window.
            window.attributes = window.attributes.apply {
                layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        } catch (t: Throwable) {
            ErrorLogger.logError(t, "Layout In Display Cutout Mode: ", TAG, t)
        }
    }
}

/**
 * On API 33 and above the flag-object overload is used, and older levels take plain int flags; the
 * two functions below follow the same split.
 */
fun Context.getApplicationInfoWithMetaData(): ApplicationInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
    packageManager.getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong()))
else packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)

fun Context.getPackageInfo(flags: Int): PackageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
    packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
else packageManager.getPackageInfo(packageName, flags)

fun Activity.getActivityInfo(flags: Int): ActivityInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
    packageManager.getActivityInfo(componentName, PackageManager.ComponentInfoFlags.of(flags.toLong()))
else packageManager.getActivityInfo(componentName, flags)

/**
 * Both branches report pixels: from API 30 the current window bounds, below it the default display
 * metrics.
 */
fun Activity.getWindowSize(): Size = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
    windowManager.currentWindowMetrics.bounds.run { Size(width(), height()) }
} else {
    val metrics = DisplayMetrics()

    @Suppress("DEPRECATION")
    windowManager.defaultDisplay.getMetrics(metrics)
    Size(metrics.widthPixels, metrics.heightPixels)
}

/**
 * Hashes the string's bytes with the optional salt bytes appended after them.
 */
fun String.md5Hex(salt: ByteArray? = null): String {
    var input: ByteArray = toByteArray()
    if (salt != null) {
        input += salt
    }
    // A failed getInstance throws only once retry has already reached 3, so there are at most four
    // attempts before the exception propagates.
    var retry = 0
    do {
        try {
            val digest = MessageDigest.getInstance("MD5").also {
                it.update(input)
            }.digest()
            return try {
                val hexChars = "0123456789abcdef".toCharArray()
                val hex = StringBuilder(digest.size * 2)
                for (b in digest) {
                    // b.toInt() sign-extends, and masking with 0xF keeps each index in 0..15. For
                    // example, byte -1 gives tmp -1, so (tmp shr 4) and 0xF is 15 and tmp and 0xF
                    // is 15, which appends "ff".
                    val tmp = b.toInt()
                    hex.append(hexChars[tmp shr 4 and 0xF])
                    hex.append(hexChars[tmp and 0xF])
                }
                hex.toString()
            } catch (t: Throwable) {
                // Padding to 32 hex digits, the width of a 16-byte digest, keeps leading zero
                // bytes that BigInteger would otherwise drop.
                String.format("%032X", BigInteger(1, digest)).lowercase()
            }
        } catch (e: NoSuchAlgorithmException) {
            if (retry++ >= 3) throw e
        }
    } while (true)
}
