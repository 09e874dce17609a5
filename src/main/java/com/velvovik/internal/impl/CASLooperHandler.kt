package com.velvovik.internal.impl

import android.os.Handler
import android.os.Looper
import com.velvovik.sdk.base.CASJob

/**
 * A Handler whose scheduled actions are [CASJob]s that can be cancelled.
 */
internal class CASLooperHandler(looper: Looper) : Handler(looper) {

    /**
     * Runs the [action] after [delayMillis]. With no delay on this handler's own thread it runs
     * at once.
     */
    fun schedule(delayMillis: Int, action: Runnable): CASJob {
        val job = action as? CASJob ?: Job(action)
        job.thread = this
        if (delayMillis <= 0 && looper == Looper.myLooper()) job.run()
        else postDelayed(job, delayMillis.toLong())
        return job
    }

    private class Job(private val action: Runnable) : CASJob {
        @Volatile
        override var thread: Handler? = null

        override val isActive: Boolean
            get() = thread != null

        override fun run() {
            if (thread == null) return
            thread = null
            action.run()
        }

        override fun cancel() {
            thread?.removeCallbacks(this)
            thread = null
        }
    }
}
