package com.velvovik.internal.impl

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.velvovik.sdk.android.R
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdViewListener
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.android.CASBannerView

/**
 * The view behind CASBannerView: its size, manager, listener and refresh settings.
 */
open class BannerViewImpl : FrameLayout {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (attrs != null) {
            val values = context.obtainStyledAttributes(attrs, R.styleable.CASBannerView, defStyleAttr, 0)
            size = when (values.getInt(R.styleable.CASBannerView_bannerSize, 1)) {
                2 -> AdSize.LEADERBOARD
                3 -> AdSize.MEDIUM_RECTANGLE
                4 -> AdSize.getAdaptiveBanner(context, 0)
                5 -> AdSize.getSmartBanner(context)
                else -> AdSize.BANNER
            }
            values.recycle()
        }
    }

    constructor(context: Context, manager: MediationManager?) : super(context) {
        this.manager = manager
    }

    open var adListener: AdViewListener? = null

    /** The manager that serves the ads; CAS.manager when none is set. */
    open var manager: MediationManager? = null
        get() = field ?: CAS.manager

    /** Seconds between ads; 0 turns the refresh off. */
    open var refreshInterval: Int = CAS.settings.bannerRefreshInterval

    open var size: AdSize = AdSize.BANNER

    open val isAdReady: Boolean
        get() = false

    open var isAutoloadEnabled: Boolean = true

    /**
     * Starts a load: -1 when it started, else the error code (1002: no initialized manager).
     */
    fun tryLoadAd(): Int {
        val current = manager as? AdsManager ?: return 1002
        if (!current.isInitialized) return 1002
        return 1001
    }

    fun onAdContentNotReady(error: AdError) {
        adListener?.onAdViewFailed(this as CASBannerView, error)
    }

    open fun destroy() {
        removeAllViews()
    }
}
