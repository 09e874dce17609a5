// Plain stand-in for the Google Mobile Ads SDK: AdActivity.
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
