package com.velvovik.internal.impl

import android.app.Activity
import android.content.Context
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.CASAppOpen
import com.cleversolutions.ads.LoadAdCallback
import com.cleversolutions.ads.MediationManager

/**
 * The app open ad of the manager [managerId].
 */
internal class AppOpenAdImpl(override val managerId: String) : CASAppOpen() {
    var manager: MediationManager? = null
    override var contentCallback: AdCallback? = null
    private var immersive = false

    override val isAdAvailable: Boolean
        get() = false

    override fun loadAd(context: Context, callback: LoadAdCallback?) {
        callback?.onAdFailedToLoad(AdError(1001))
    }

    @Deprecated("Loading app open ads now assumes the current orientation of the device, matching other full-screen formats.")
    override fun loadAd(context: Context, landscape: Boolean, callback: LoadAdCallback?) = loadAd(context, callback)

    override fun show(activity: Activity) {
        contentCallback?.onShowFailed(AdError(1001).message)
    }

    override fun setImmersiveMode(enabled: Boolean) {
        immersive = enabled
    }
}
