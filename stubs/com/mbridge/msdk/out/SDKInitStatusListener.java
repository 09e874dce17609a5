// Plain stand-in for the Mintegral SDK type of the same name: only what this project calls.
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String error);
}
