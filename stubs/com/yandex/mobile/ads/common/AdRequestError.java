// Plain stand-in for the Yandex Mobile Ads SDK type of the same name: only what this project calls.
package com.yandex.mobile.ads.common;

public class AdRequestError {
    /** The code of a request that cannot be served as given, such as one without an ad unit id. */
    public static final int INVALID_REQUEST = 2;

    private final int code;
    private final String description;

    public AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
