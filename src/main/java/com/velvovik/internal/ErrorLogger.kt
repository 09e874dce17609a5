package com.velvovik.internal

import android.util.Log

/**
 * Reports a caught error: the [message] followed by the error, with the [cause]'s stack trace.
 */
internal object ErrorLogger {
    @JvmStatic
    fun logError(t: Throwable, message: String, tag: String, cause: Throwable) {
        Log.e(tag, message + t, cause)
    }

    @JvmStatic
    fun log(t: Throwable, message: String, tag: String, cause: Throwable) = logError(t, message, tag, cause)
}

internal fun logError(t: Throwable, message: String, tag: String, cause: Throwable) =
    ErrorLogger.logError(t, message, tag, cause)
