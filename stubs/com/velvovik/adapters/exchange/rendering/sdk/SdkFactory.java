// Plain stand-in for the exchange SDK that CASExchangeAdapter drives: only what the project calls.
package com.velvovik.adapters.exchange.rendering.sdk;

import android.content.Context;

public final class SdkFactory {
    private static SdkFactory instance;
    private final Context context;
    private boolean initialized;

    private SdkFactory(Context context) { this.context = context; }

    public static synchronized SdkFactory getInstance(Context context) {
        if (instance == null) instance = new SdkFactory(context.getApplicationContext());
        return instance;
    }

    public void initialize() { initialized = true; }
}
