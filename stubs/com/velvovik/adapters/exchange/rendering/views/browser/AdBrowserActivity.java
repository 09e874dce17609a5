// Plain stand-in for the exchange SDK that CASExchangeAdapter drives: only what the project calls.
package com.velvovik.adapters.exchange.rendering.views.browser;

import android.app.Activity;

public class AdBrowserActivity extends Activity {
}
