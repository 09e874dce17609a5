// Plain stand-in for the Mintegral SDK type of the same name: no network; it bids one dollar above the floor.
package com.mbridge.msdk.mbbid.out;

public class BidManager {
    private final String placementId;
    private final String unitId;
    private BidListennning listener;

    public BidManager(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    /** The token of a bid on the unit, which loads only that unit. */
    public static String tokenOf(String placementId, String unitId) {
        return "mb-bid:" + placementId + "/" + unitId;
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid(double floor) {
        if (unitId.isEmpty()) {
            listener.onFailed("Unit id is empty");
        } else {
            listener.onSuccessed(new BidResponsed(String.valueOf(floor + 1), tokenOf(placementId, unitId)));
        }
    }
}
