/*
 * Wraps a boolean step as a cancellable job. run calls invoke only while the job is active and
 * deactivates it when invoke returns false. Setting thread reactivates it, and cancel removes its
 * callbacks from that handler only on the first call.
 */
package com.velvovik.sdk.base

import android.os.Handler
import java.util.concurrent.atomic.AtomicBoolean

abstract class CASRepetitiveJob : () -> Boolean, CASJob {

    final override var thread: Handler? = null
        set(value) {
            field = value
            active.set(true)
        }

    private val active = AtomicBoolean(true)

    final override fun cancel() {
        if (active.getAndSet(false)) {
            thread?.removeCallbacks(this)
        }
    }

    final override val isActive: Boolean
        get() = active.get()

    override fun run() {
        if (active.get() && !invoke()) {
            active.set(false)
        }
    }
}
