// Plain stand-in for the Mintegral SDK type of the same name: only what this project calls.
package com.mbridge.msdk.activity;

import android.app.Activity;

public class MBCommonActivity extends Activity {
}
