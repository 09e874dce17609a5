// Plain stand-in for the Google Mobile Ads SDK: AdapterStatus.
package com.google.android.gms.ads.initialization;

/**
 * A constructible class here, unlike the SDK's AdapterStatus interface.
 */
public class AdapterStatus {
    public enum State { NOT_READY, READY }

    private final State initializationState;
    private final String description;

    public AdapterStatus(State initializationState, String description) {
        this.initializationState = initializationState;
        this.description = description;
    }

    public State getInitializationState() {
        return initializationState;
    }

    public String getDescription() {
        return description;
    }
}
