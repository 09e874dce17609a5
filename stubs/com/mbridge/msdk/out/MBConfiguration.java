// Plain stand-in for the Mintegral SDK type of the same name: its version, which the adapter reads by reflection.
package com.mbridge.msdk.out;

public final class MBConfiguration {
    public static final String SDK_VERSION = "MAL_16.8.61";
}
