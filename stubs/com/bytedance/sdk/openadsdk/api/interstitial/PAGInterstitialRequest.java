// Plain stand-in for the Pangle SDK type of the same name: only what this project calls.
package com.bytedance.sdk.openadsdk.api.interstitial;

import com.bytedance.sdk.openadsdk.api.PAGRequest;

public class PAGInterstitialRequest extends PAGRequest {
}
