package com.velvovik.internal.services;

import android.net.ConnectivityManager;

import androidx.annotation.Nullable;

/**
 * Tells whether the device is online. Java, so that Kotlin callers may use both
 * {@code isConnected} and {@code isConnected()}.
 */
public interface NetworkMonitor {
    boolean isConnected();

    @Nullable
    ConnectivityManager getConnectivityManager();

    /** Runs the action once the network is back. */
    void postAction(Runnable action);
}
