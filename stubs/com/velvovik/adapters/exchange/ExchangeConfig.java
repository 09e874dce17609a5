// Plain stand-in for the exchange SDK that CASExchangeAdapter drives: only what the project calls.
package com.velvovik.adapters.exchange;

import com.velvovik.adapters.exchange.api.rendering.RenderingListener;

public final class ExchangeConfig {
    private static boolean demoMode;
    private static boolean locationCollection;
    private static String endpoint = "";
    private static int timeout;
    private static RenderingListener renderingListener;

    public enum LogLevel {
        DEBUG(3), ERROR(6);

        private final int level;

        LogLevel(int level) {
            this.level = level;
        }

        public int value() {
            return level;
        }
    }

    public static void setDemoMode(boolean demo) { demoMode = demo; }

    public static void setLocationCollectionEnabled(boolean enabled) { locationCollection = enabled; }

    public static void setEndpoint(String url) { endpoint = url; }

    /** The URL that bid requests go to. */
    public static String getEndpoint() { return endpoint; }

    public static void setTimeout(int millis) { timeout = millis; }

    public static void setRenderingListener(RenderingListener listener) { renderingListener = listener; }
}
