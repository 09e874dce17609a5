// Plain stand-in for the Pangle SDK type of the same name: no network; a slot id fills.
package com.bytedance.sdk.openadsdk.api;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public class PAGRequest {
    private String adString;

    public void setAdString(String adString) {
        this.adString = adString;
    }

    /** Whether the slot fills: an empty slot id or a bid's ad string of another slot goes to the listener's onError. */
    public boolean fills(String slotId, PAGLoadListener<?> listener) {
        if (slotId.isEmpty()) {
            listener.onError(40006, "Slot id is empty");
        } else if (adString != null && !adString.equals(PAGSdk.getBiddingToken(slotId))) {
            listener.onError(20001, "No ad for the ad string");
        } else {
            return true;
        }
        return false;
    }
}
