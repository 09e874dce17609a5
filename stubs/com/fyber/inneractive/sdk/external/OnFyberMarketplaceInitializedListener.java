// Plain stand-in for the Fyber Marketplace SDK type of the same name: only what this project calls.
package com.fyber.inneractive.sdk.external;

public interface OnFyberMarketplaceInitializedListener {
    enum FyberInitStatus { SUCCESSFULLY, FAILED_NO_KITS_DETECTED, FAILED, INVALID_APP_ID }

    void onFyberMarketplaceInitialized(FyberInitStatus status);
}
