// Plain stand-in for the Mintegral SDK type of the same name: only what this project calls.
package com.mbridge.msdk;

public final class MBridgeConstans {
    public static boolean DEBUG;
}
