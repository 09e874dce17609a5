// Plain stand-in for the Pangle SDK type of the same name: only what this project calls.
package com.bytedance.sdk.openadsdk.api.reward;

import com.bytedance.sdk.openadsdk.api.PAGRequest;

public class PAGRewardedRequest extends PAGRequest {
}
