package com.velvovik.sdk.base

import android.os.Handler

/**
 * A scheduled action of [CASHandler] that can be cancelled while it waits.
 */
interface CASJob : Runnable {
    /** The handler that holds the job while it waits. */
    var thread: Handler?
    val isActive: Boolean
    fun cancel()
}
