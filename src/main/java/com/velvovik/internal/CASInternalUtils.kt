/*
 * Small shared helpers with no state of their own. Two inverse tables convert between numeric
 * error codes and their text, and a third maps network error numbers into the same code space. The
 * rest derive banner size flags and loading timeouts, look up classes by name, tidy windows, views
 * and mediation units, check requested permissions and drain event callbacks. Failures in view,
 * unit and callback work are caught and logged under the "CAS.AI" or "CAS" tag rather than thrown.
 */
package com.velvovik.internal

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationUnit
import com.velvovik.sdk.base.CASEvent
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdsSettings
import com.cleversolutions.ads.MediationManager
import java.io.File

/**
 * Any code not listed, including 0, gives "Internal error". errorCodeForMessage is the exact
 * inverse, so both tables must be edited together.
 */
internal fun messageForErrorCode(code: Int): String {
    return when (code) {
        6 -> "Invalid configuration"
        3 -> "No Fill"
        2 -> "No internet connection detected"
        1002 -> "Manager is disabled"
        1001 -> "Ad are not ready"
        1004 -> "Reached cap for user"
        1005 -> "Not enough space to display ads"
        2001 -> "The interval between Ad impressions has not yet passed"
        2002 -> "Ad already displayed"
        2003 -> "Application is paused"
        else -> "Internal error"
    }
}

/**
 * Matching is exact and case-sensitive, so any other text, including "Internal error", yields 0.
 * That makes 0 round-trip through both functions.
 */
internal fun errorCodeForMessage(message: String): Int {
    return when (message) {
        "Invalid configuration" -> 6
        "No Fill" -> 3
        "No internet connection detected" -> 2
        "Manager is disabled" -> 1002
        "Ad are not ready" -> 1001
        "Reached cap for user" -> 1004
        "Not enough space to display ads" -> 1005
        "The interval between Ad impressions has not yet passed" -> 2001
        "Ad already displayed" -> 2002
        "Application is paused" -> 2003
        else -> 0
    }
}

/**
 * Branch order matters because 35 lies inside 4..39 and would otherwise give 5; it gives 1004
 * instead. For the rest of the range the result is error minus 30, so 33 gives 3 and 4 gives -26.
 * 41 gives 3, and anything else, such as 3 or 40, gives 0.
 */
internal fun mapNetworkErrorCode(error: Int): Int {
    return when (error) {
        35 -> 1004
        41 -> 3
        in 4..39 -> error - 30
        else -> 0
    }
}

/**
 * An adaptive size sets 8 and skips the inline bits. An inline size sets 32, or 48 when
 * findClosestSize returns null. The matching standard size bit is then ORed in, so an inline
 * leaderboard gives 32 or 2 = 34.
 */
internal fun AdSize.getAdSizeFlags(): Int {
    var flags = 0
    val sizeType = findClosestSize()
    if (isAdaptive) {
        flags = flags or 8
    } else if (isInline) {
        flags = flags or if (sizeType == null) 48
        else 32
    }

    if (sizeType == AdSize.BANNER) {
        flags = flags or 1
    } else if (sizeType == AdSize.LEADERBOARD) {
        flags = flags or 2
    } else if (sizeType == AdSize.MEDIUM_RECTANGLE) {
        flags = flags or 4
    }
    return flags
}

/**
 * Returns the timeout in milliseconds for loadingMode; mode 2 and any unlisted mode fall to 50000.
 */
internal fun AdsSettings.getLoadingTimeout(): Int {
    return when (loadingMode) {
        0 -> 20000
        1 -> 35000
        3 -> 70000
        4 -> 120000
        else -> 50000
    }
}

/**
 * Every Throwable, not only ClassNotFoundException, turns into null; this includes errors raised
 * while the class initialises.
 */
internal inline fun loadClassOrNull(name: String): Class<*>? {
    return try {
        Class.forName(name)
    } catch (_: Throwable) {
        null
    }
}

/**
 * The tag is the ID length followed by its last character lowercased, so "AbcX" gives "4x". An
 * empty ID gives an empty tag instead of failing in last().
 */
internal inline fun MediationManager.getManagerTag(): String {
    val id = getManagerID()
    return if (id.isEmpty()) ""
    else "${id.length}${id.last().lowercaseChar()}"
}

/**
 * The bars stay hidden, and a swipe shows them only transiently; any failure is logged, not
 * thrown.
 */
internal fun Activity.hideSystemBars() {
    try {
        WindowCompat.getInsetsController(window, window.decorView)?.apply {
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(WindowInsetsCompat.Type.systemBars())
        }
    } catch (e: Throwable) {
        logError(e, "Hide System bars failed: ", "CAS.AI", e)
    }
}

/**
 * Does nothing when the parent is not a ViewGroup. Callers use it before addView, which throws if
 * the child still has a parent.
 */
internal fun View.removeFromParent() {
    try {
        (parent as? ViewGroup)?.removeView(this)
    } catch (e: Throwable) {
        logError(e, "Remove View from parent failed: ", "CAS.AI", e)
    }
}

/**
 * Disposal errors are swallowed. A warning is logged only when the unit has a manager, prefixed
 * with its tag and the network identifier.
 */
internal fun MediationUnit.disposeUnit() {
    try {
        disposeAd()
    } catch (e: Throwable) {
        manager?.let {
            val message = "Dispose error: $e"
            Log.println(Log.WARN, "CAS.AI", it.tag() + " [" + networkInfo.identifier + "] " + message)
        }
    }
}

/**
 * Builds the path in the app cache directory from a fixed prefix plus the suffix; the file itself
 * is not created here.
 */
internal fun Context.getCacheFile(prefSuffix: String): File {
    return File(cacheDir, "CAStata$prefSuffix")
}

/**
 * Returns true or false from the requested permission list. It returns null when that list is null
 * or the package lookup throws NameNotFoundException.
 */
internal inline fun Context.hasRequestedPermission(permission: String): Boolean? {
    return try {
        val packageInfo = getPackageInfo(PackageManager.GET_PERMISSIONS)
        packageInfo.requestedPermissions?.contains(permission)
    } catch (e: PackageManager.NameNotFoundException) {
        Log.e("CAS.AI", "Find $permission: ${e.javaClass.name}", e)
        null
    }
}

/**
 * The head is captured before clear(), so the walk runs over that captured chain. Each node's next
 * is read before its callback runs, and a throwing callback is logged without stopping the rest.
 */
internal fun CASEvent<Runnable>.runEventCallbacks() {
    var node = root
    clear()
    while (node != null) {
        val next = node.next
        try {
            node.value.run()
        } catch (e: Throwable) {
            Log.e("CAS", "From event", e)
        }
        node = next
    }
}

/**
 * A load failure with no content listener: the failed ad is released, its status and penalty stay.
 */
internal fun handleFailedAgent(agent: MediationAgent) {
    // The log entry carries the agent's error before the unit is disposed through the swallowing
    // disposeUnit.
    agent.log("Release failed ad: ${agent.error}", true)
    agent.disposeUnit()
}
