// Plain stand-in for the exchange SDK that CASExchangeAdapter drives: only what the project calls.
package com.velvovik.adapters.exchange.rendering.session.manager;

import android.content.Context;

public final class SessionManager {
    private static long startedAt;

    public static void initialize(Context context) { startedAt = System.currentTimeMillis(); }
}
