// Plain stand-in for the Unity Ads SDK type of the same name: only what this project calls.
package com.unity3d.services.ads.adunit;

import android.app.Activity;

public class AdUnitActivity extends Activity {
}
