// Plain stand-in for the Bigo Ads SDK's ad request: no network; a slot id fills.
package sg.bigo.ads.api;

import sg.bigo.ads.BigoAdSdk;

public class AdRequest {
    private final String slotId;
    private final String bid;

    /** The slot's request, with the token of a bid on it or null. */
    public AdRequest(String slotId, String bid) {
        this.slotId = slotId;
        this.bid = bid;
    }

    /** Whether the slot fills: an empty slot id or the bid of another slot goes to the listener's onError. */
    boolean fills(AdLoadListener<?> listener) {
        if (slotId.isEmpty()) {
            listener.onError(new AdError(AdError.ERROR_CODE_INVALID_REQUEST, "Slot id is empty"));
        } else if (bid != null && !bid.equals(BigoAdSdk.getBidderToken(slotId))) {
            listener.onError(new AdError(AdError.ERROR_CODE_NO_FILL, "No ad for the bid"));
        } else {
            return true;
        }
        return false;
    }
}
