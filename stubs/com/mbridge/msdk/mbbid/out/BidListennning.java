// Plain stand-in for the Mintegral SDK type of the same name: only what this project calls.
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {
    void onFailed(String message);

    void onSuccessed(BidResponsed response);
}
