// Plain stand-in for the Yandex Mobile Ads SDK type of the same name: only what this project calls.
package com.yandex.mobile.ads.common;

import android.location.Location;
import java.util.List;
import java.util.Map;

public final class AdRequest {
    private final List<String> contextTags;

    private AdRequest(List<String> contextTags) {
        this.contextTags = contextTags;
    }

    public List<String> getContextTags() {
        return contextTags;
    }

    public static final class Builder {
        private List<String> contextTags;

        /**
         * This stub drops the age, gender, location and parameters, while the Yandex builder keeps
         * them on the request.
         */
        public Builder setAge(String age) {
            return this;
        }

        public Builder setGender(String gender) {
            return this;
        }

        public Builder setLocation(Location location) {
            return this;
        }

        public Builder setContextTags(List<String> contextTags) {
            this.contextTags = contextTags;
            return this;
        }

        public Builder setParameters(Map<String, String> parameters) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest(contextTags);
        }
    }
}
