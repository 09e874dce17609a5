package com.velvovik.internal.consent

import android.util.Log

internal object ConsentLogger {
    /**
     * Prints [tag] + [sep] + [message] at the given [level] under [logTag].
     */
    fun log(tag: String, sep: String, message: String, level: Int, logTag: String) {
        Log.println(level, logTag, tag + sep + message)
    }
}
