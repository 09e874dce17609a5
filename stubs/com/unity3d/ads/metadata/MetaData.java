// Plain stand-in for the Unity Ads SDK type of the same name: a commit logs the values it stores.
package com.unity3d.ads.metadata;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class MetaData {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public void commit() {
        Log.i("UnityAds", "MetaData " + values);
    }
}
