// Plain stand-in for the exchange SDK that CASExchangeAdapter drives: only what the project calls.
package com.velvovik.adapters.exchange;

public final class ExchangeLogger {
    private static int level = ExchangeConfig.LogLevel.ERROR.value();

    public static void setLogLevel(int logLevel) { level = logLevel; }
}
