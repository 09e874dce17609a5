/*
 * Reports connectivity from the ConnectivityManager and queues Runnables until the device is
 * online. The queue is polled every 5000 ms on CASHandler. postAction schedules a poll only when
 * the queue goes from empty to non-empty. Each poll either runs the whole queue through
 * runEventCallbacks or reschedules itself.
 */
package com.velvovik.internal.services

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import com.velvovik.internal.runEventCallbacks
import com.velvovik.sdk.base.CASEvent
import com.velvovik.sdk.base.CASHandler

/**
 * Asks the ConnectivityManager on each call; without an application it reports online.
 * Actions posted while offline are retried every 5 seconds.
 */
internal open class ConnectivityMonitor(app: Application?) : NetworkMonitor {

    private val manager = app?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    protected val waiting = CASEvent<Runnable>()

    override fun getConnectivityManager(): ConnectivityManager? = manager

    @Suppress("DEPRECATION")
    override fun isConnected(): Boolean = try {
        // With no manager this gives true (online), and with no active network it gives false; any
        // exception also counts as online.
        manager?.activeNetworkInfo?.isConnected ?: (manager == null)
    } catch (e: Throwable) {
        true
    }

    override fun postAction(action: Runnable) {
        val first = waiting.isEmpty
        waiting.add(action)
        if (first) CASHandler.post(5000, ::runWhenConnected)
    }

    protected fun runWhenConnected() {
        if (waiting.isEmpty) return
        if (isConnected()) waiting.runEventCallbacks()
        else CASHandler.post(5000, ::runWhenConnected)
    }
}
