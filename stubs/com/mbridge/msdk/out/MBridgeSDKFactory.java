// Plain stand-in for the Mintegral SDK type of the same name: only what this project calls.
package com.mbridge.msdk.out;

import com.mbridge.msdk.MBridgeSDK;

public final class MBridgeSDKFactory {
    private static final MBridgeSDK sdk = new MBridgeSDK();

    public static MBridgeSDK getMBridgeSDK() {
        return sdk;
    }
}
