// Plain stand-in for the Mintegral SDK type of the same name: only what this project calls.
package com.mbridge.msdk.mbbid.out;

public class BidResponsed {
    private final String price;
    private final String bidToken;

    BidResponsed(String price, String bidToken) {
        this.price = price;
        this.bidToken = bidToken;
    }

    public String getPrice() {
        return price;
    }

    public String getBidToken() {
        return bidToken;
    }
}
