// Plain stand-in for the exchange SDK that CASExchangeAdapter drives: only what the project calls.
package com.velvovik.adapters.exchange.rendering.utils.helpers;

import android.content.Context;

public final class ExchangeHelpers {
    private static Context context;

    public static void initialize(Context value) { context = value; }
}
