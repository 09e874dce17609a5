// Plain stand-in for the ironSource SDK type of the same name: only what this project calls.
package com.ironsource.sdk.controller;

import android.app.Activity;

public class InterstitialActivity extends Activity {}
