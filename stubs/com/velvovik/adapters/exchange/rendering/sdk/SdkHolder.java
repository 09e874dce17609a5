// Plain stand-in for the exchange SDK that CASExchangeAdapter drives: only what the project calls.
package com.velvovik.adapters.exchange.rendering.sdk;

import android.content.Context;

public final class SdkHolder {
    private static final SdkHolder instance = new SdkHolder();
    private final Manager manager = new Manager();
    private Context context;

    public static SdkHolder getInstance() { return instance; }

    public void initialize(Context value) { context = value; }

    public Manager getManager() { return manager; }

    public static final class Manager {
        private boolean started;

        public void start() { started = true; }
    }
}
