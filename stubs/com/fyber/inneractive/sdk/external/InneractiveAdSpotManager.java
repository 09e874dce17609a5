// Plain stand-in for the Fyber Marketplace SDK type of the same name: only what this project calls.
package com.fyber.inneractive.sdk.external;

public final class InneractiveAdSpotManager {
    private static final InneractiveAdSpotManager instance = new InneractiveAdSpotManager();

    public static InneractiveAdSpotManager get() {
        return instance;
    }

    public InneractiveAdSpot createSpot() {
        return new InneractiveAdSpot();
    }
}
