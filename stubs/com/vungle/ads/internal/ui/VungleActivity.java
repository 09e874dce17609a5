// Plain stand-in for the Vungle SDK type of the same name: only what this project calls.
package com.vungle.ads.internal.ui;

import android.app.Activity;

public class VungleActivity extends Activity {
}
