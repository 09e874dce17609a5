// Plain stand-in for the Pangle SDK type of the same name: it keeps the values it is given.
package com.bytedance.sdk.openadsdk.api.init;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each builder setter records its value under a fixed key, in call order; toString prints that
 * map, which PAGSdk.init logs.
 */
public class PAGConfig {
    private final Map<String, Object> values;

    private PAGConfig(Map<String, Object> values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return "PAGConfig" + values;
    }

    public static class Builder {
        private final Map<String, Object> values = new LinkedHashMap<>();

        private Builder put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Builder appId(String appId) {
            return put("appId", appId);
        }

        public Builder debugLog(boolean debugLog) {
            return put("debugLog", debugLog);
        }

        public Builder supportMultiProcess(boolean support) {
            return put("supportMultiProcess", support);
        }

        public Builder setChildDirected(int childDirected) {
            return put("childDirected", childDirected);
        }

        public Builder setGDPRConsent(int consent) {
            return put("gdprConsent", consent);
        }

        public Builder setDoNotSell(int doNotSell) {
            return put("doNotSell", doNotSell);
        }

        public PAGConfig build() {
            return new PAGConfig(values);
        }
    }
}
