package com.velvovik.internal.services

import android.app.Application
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler

/**
 * Keeps the state from the ConnectivityManager's default network callback, so that waiting
 * actions run as soon as the network is back.
 */
internal class NetworkCallbackMonitor(app: Application, handler: Handler) : ConnectivityMonitor(app) {

    @Volatile
    private var available = super.isConnected()

    init {
        getConnectivityManager()?.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                available = true
                runWhenConnected()
            }

            override fun onLost(network: Network) {
                available = false
            }
        }, handler)
    }

    override fun isConnected(): Boolean = available
}
