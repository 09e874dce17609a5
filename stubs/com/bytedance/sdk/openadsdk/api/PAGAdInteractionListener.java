// Plain stand-in for the Pangle SDK type of the same name: only what this project calls.
package com.bytedance.sdk.openadsdk.api;

public interface PAGAdInteractionListener {
    default void onAdShowed() {
    }

    void onAdClicked();

    default void onAdDismissed() {
    }
}
