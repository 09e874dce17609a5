/*
 * Carries one numeric ad error code and derives its text on each read from messageForErrorCode,
 * which toString also returns. The companion's constants name the codes that adapters pass on,
 * such as no fill or a configuration error.
 */
package com.cleversolutions.ads

import com.velvovik.internal.messageForErrorCode

/**
 * Error of an ad request, with one of the codes of [messageForErrorCode].
 */
class AdError(val code: Int) {
    val message: String
        get() = messageForErrorCode(code)

    override fun toString() = message

    companion object {
        const val CODE_INTERNAL_ERROR = 0
        const val CODE_NO_CONNECTION = 2
        const val CODE_NO_FILL = 3
        const val CODE_CONFIGURATION_ERROR = 6
        const val CODE_NOT_READY = 1001
        const val CODE_MANAGER_IS_DISABLED = 1002
        const val CODE_REACHED_CAP = 1004
        const val CODE_NOT_ENOUGH_SPACE = 1005
        const val CODE_INTERVAL_NOT_YET_PASSED = 2001
        const val CODE_ALREADY_DISPLAYED = 2002
        const val CODE_APP_IS_PAUSED = 2003
    }
}
