// Plain stand-in for the Bigo Ads SDK type of the same name: only what this project calls.
package sg.bigo.ads.api;

import android.app.Activity;

public class AdActivity extends Activity {
}
