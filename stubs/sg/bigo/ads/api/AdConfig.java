// Plain stand-in for the Bigo Ads SDK type of the same name: it keeps the values it is given.
package sg.bigo.ads.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdConfig {
    private final Map<String, Object> values;

    private AdConfig(Map<String, Object> values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return "AdConfig" + values;
    }

    public static class Builder {
        private final Map<String, Object> values = new LinkedHashMap<>();

        private Builder put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Builder setAppId(String appId) {
            return put("appId", appId);
        }

        public Builder setDebug(boolean debug) {
            return put("debug", debug);
        }

        public Builder setAge(int age) {
            return put("age", age);
        }

        public Builder setGender(int gender) {
            return put("gender", gender);
        }

        public AdConfig build() {
            return new AdConfig(values);
        }
    }
}
