// Plain stand-in for the exchange SDK that CASExchangeAdapter drives: only what the project calls.
package com.velvovik.adapters.exchange.rendering.sdk;

/** The SDK's background start: here it only checks that the SDK was initialized. */
public final class SdkWorker implements Runnable {
    @Override
    public void run() {
        if (SdkInitializer.context == null) throw new IllegalStateException("SDK not initialized");
    }
}
