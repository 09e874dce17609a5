// Plain stand-in for the Fyber Marketplace SDK type of the same name: no network; a spot id or a bid markup fills.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdSpot {
    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode);
    }

    private RequestListener listener;

    public void addUnitController(InneractiveUnitController controller) {
        controller.spot = this;
    }

    public void setRequestListener(RequestListener listener) {
        this.listener = listener;
    }

    public void requestAd(InneractiveAdRequest request) {
        loadAd(request.spotId);
    }

    public void loadAd(String markup) {
        if (markup.isEmpty()) listener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.INVALID_INPUT);
        else listener.onInneractiveSuccessfulAdRequest(this);
    }

    public void destroy() {
        listener = null;
    }
}
