package com.velvovik.mediation

import android.app.Activity
import android.content.Context
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.LoadAdCallback

/**
 * An app open ad of one network, driven by [com.cleversolutions.ads.CASAppOpen].
 */
abstract class AppOpenAdAdapter {
    abstract val isAdAvailable: Boolean
    abstract fun load(context: Context, callback: LoadAdCallback?)
    abstract fun show(activity: Activity, callback: AdCallback?, immersive: Boolean)
}
