// Plain stand-in for the Pangle SDK type of the same name: only what this project calls.
package com.bytedance.sdk.openadsdk.api.banner;

import android.content.Context;

import com.bytedance.sdk.openadsdk.api.PAGRequest;

public class PAGBannerRequest extends PAGRequest {
    final Context context;

    public PAGBannerRequest(Context context) {
        this.context = context;
    }
}
