// Plain stand-in for the Yandex Mobile Ads SDK type of the same name: only what this project calls.
package com.yandex.mobile.ads.common;

import android.location.Location;
import java.util.Map;

public final class AdRequestConfiguration {
    private final String adUnitId, age, gender;

    private AdRequestConfiguration(Builder builder) {
        adUnitId = builder.adUnitId;
        age = builder.age;
        gender = builder.gender;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public static final class Builder {
        private final String adUnitId;
        private String age, gender;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder setAge(String age) {
            this.age = age;
            return this;
        }

        public Builder setGender(String gender) {
            this.gender = gender;
            return this;
        }

        /**
         * This stub drops the location and parameters, while the Yandex builder keeps both on the
         * configuration.
         */
        public Builder setLocation(Location location) {
            return this;
        }

        public Builder setParameters(Map<String, String> parameters) {
            return this;
        }

        public AdRequestConfiguration build() {
            return new AdRequestConfiguration(this);
        }
    }
}
