package com.cleversolutions.ads.android

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import com.velvovik.internal.impl.BannerViewImpl
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdViewListener
import com.cleversolutions.ads.MediationManager

class CASBannerView : BannerViewImpl {

    /**
     * Code-created views pass null attributes and a default style of 0.
     */
    constructor(context: Context) : super(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    /**
     * This constructor binds the view to a given manager. Null is forwarded to the superclass as
     * is.
     */
    constructor(context: Context, manager: MediationManager?) : super(context, manager)

    /**
     * Request next ad for this View.
     * Reports the error as not ready content when the load can't be started.
     */
    fun loadNextAd() {
        // A negative result means the load started. Any value of 0 or above is an error code.
        val errorCode = tryLoadAd()
        if (errorCode > -1) {
            if (errorCode == AdError.CODE_MANAGER_IS_DISABLED)
                Log.w("CAS.AI", "BannerView Load ad ignored because CAS are not initialized yet")
            // Every error code, including this one after its warning, is reported through
            // onAdContentNotReady.
            onAdContentNotReady(AdError(errorCode))
        }
    }

    /**
     * Destroy the Banner Ad of the View.
     */
    override fun destroy() {
        super.destroy()
    }

    /**
     * Disable auto refresh for view. Alias for [refreshInterval = 0]
     */
    fun disableAdRefresh() {
        // An interval of 0 turns automatic refresh off.
        refreshInterval = 0
    }

    /**
     * These overrides only delegate to BannerViewImpl, and all behaviour lives there.
     */
    override var adListener: AdViewListener?
        get() = super.adListener
        set(value) {
            super.adListener = value
        }

    override var manager: MediationManager?
        get() = super.manager
        set(value) {
            super.manager = value
        }

    override var refreshInterval: Int
        get() = super.refreshInterval
        set(value) {
            super.refreshInterval = value
        }

    override var size: AdSize
        get() = super.size
        set(size) {
            super.size = size
        }

    override val isAdReady: Boolean
        get() = super.isAdReady

    override var isAutoloadEnabled: Boolean
        get() = super.isAutoloadEnabled
        set(value) {
            super.isAutoloadEnabled = value
        }
}
