// Plain stand-in for the Unity Ads SDK type of the same name: only what this project calls.
package com.unity3d.ads.metadata;

import android.content.Context;

public class MediationMetaData extends MetaData {
    public MediationMetaData(Context context) {
        super(context);
    }

    public void setName(String name) {
        set("mediation.name", name);
    }

    public void setVersion(String version) {
        set("mediation.version", version);
    }
}
