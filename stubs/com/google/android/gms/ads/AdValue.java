// Plain stand-in for the Google Mobile Ads SDK: AdValue.
package com.google.android.gms.ads;

public class AdValue {
    /** The stand-in's own: each of its impressions is worth 1000 micros (1 USD per thousand). */
    public static final AdValue IMPRESSION = new AdValue(1000L);

    private final long valueMicros;

    public AdValue(long valueMicros) {
        this.valueMicros = valueMicros;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
