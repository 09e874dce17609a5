// Plain stand-in for the Google Mobile Ads SDK: LoadAdError.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** The stand-in fails a request only when its ad unit id is empty. */
    static LoadAdError forAdUnit(String adUnitId) {
        if (adUnitId != null && !adUnitId.isEmpty()) return null;
        return new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id");
    }
}
