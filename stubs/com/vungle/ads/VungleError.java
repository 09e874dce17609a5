// Plain stand-in for the Vungle SDK type of the same name: only what this project calls.
package com.vungle.ads;

public class VungleError {
    public static final int PLACEMENT_NOT_FOUND = 1;
    public static final int NO_SERVE = 2;

    private final int code;
    private final String errorMessage;

    public VungleError(int code, String errorMessage) {
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
