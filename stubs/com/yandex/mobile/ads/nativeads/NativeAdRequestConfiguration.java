// Plain stand-in for the Yandex Mobile Ads SDK type of the same name: only what this project calls.
package com.yandex.mobile.ads.nativeads;

import android.location.Location;

/**
 * In this stub, setAge, setGender and setLocation ignore their arguments and only the ad unit id
 * and the image flag are kept, unlike the SDK's builder, which keeps this targeting in the
 * configuration.
 */
public final class NativeAdRequestConfiguration {
    private final String adUnitId;
    private final boolean shouldLoadImagesAutomatically;

    private NativeAdRequestConfiguration(Builder builder) {
        adUnitId = builder.adUnitId;
        shouldLoadImagesAutomatically = builder.shouldLoadImagesAutomatically;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public boolean shouldLoadImagesAutomatically() {
        return shouldLoadImagesAutomatically;
    }

    public static final class Builder {
        private final String adUnitId;
        private boolean shouldLoadImagesAutomatically;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder setShouldLoadImagesAutomatically(boolean load) {
            shouldLoadImagesAutomatically = load;
            return this;
        }

        public Builder setAge(String age) {
            return this;
        }

        public Builder setGender(String gender) {
            return this;
        }

        public Builder setLocation(Location location) {
            return this;
        }

        public NativeAdRequestConfiguration build() {
            return new NativeAdRequestConfiguration(this);
        }
    }
}
