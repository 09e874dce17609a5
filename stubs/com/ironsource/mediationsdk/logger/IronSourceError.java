// Plain stand-in for the ironSource SDK type of the same name: only what this project calls.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    public static final int ERROR_CODE_INVALID_KEY_VALUE = 506;
    public static final int ERROR_CODE_NO_ADS_TO_SHOW = 509;
    public static final int ERROR_NO_INTERNET_CONNECTION = 520;
    public static final int ERROR_CAPPED_PER_SESSION = 526;

    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() { return errorCode; }

    public String getErrorMessage() { return errorMessage; }
}
