// Plain stand-in for the Yandex Mobile Ads SDK type of the same name: only what this project calls.
package com.yandex.mobile.ads.common;

public class ImpressionData {
    private final String rawData;

    public ImpressionData(String rawData) {
        this.rawData = rawData;
    }

    /** The impression as JSON, with its revenue in "revenueUSD". */
    public String getRawData() {
        return rawData;
    }
}
