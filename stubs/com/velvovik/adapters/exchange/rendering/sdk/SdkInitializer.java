// Plain stand-in for the exchange SDK that CASExchangeAdapter drives: only what the project calls.
package com.velvovik.adapters.exchange.rendering.sdk;

import android.content.Context;

public final class SdkInitializer {
    static Context context;

    public static void initialize(Context app) { context = app.getApplicationContext(); }
}
