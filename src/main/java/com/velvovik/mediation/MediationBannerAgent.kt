package com.velvovik.mediation

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.velvovik.internal.mediation.UnitManager
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdError
import java.util.concurrent.atomic.AtomicBoolean

abstract class MediationBannerAgent(
    placementId: String,
    refreshable: Boolean
) : MediationAgent(placementId) {

    /**
     * Without the flag, refreshable defaults to true.
     */
    constructor(placementId: String) : this(placementId, true)

    /**
     * Atomic, so the refresh pause can be toggled from any thread.
     */
    internal var refreshPaused = AtomicBoolean(false)

    var sizeId = -1

    /**
     * Banner size for current request.
     */
    var size: AdSize = AdSize.BANNER
        set(value) {
            field = value
            // Only the three standard sizes map to an id (0, 1 or 2); any other closest size gives
            // -1, and createLayoutParams then uses size as is.
            sizeId = when (value.findClosestSize()) {
                AdSize.BANNER -> 0
                AdSize.LEADERBOARD -> 1
                AdSize.MEDIUM_RECTANGLE -> 2
                else -> -1
            }
        }

    init {
        // Banners always keep isShowWithoutNetwork true.
        isShowWithoutNetwork = true
    }

    abstract val view: View?

    /**
     * Always returns `true`, the setter is ignored.
     */
    var refreshable: Boolean
        get() = true
        set(value) {
        }

    open fun create() {
    }

    @Deprecated("Use resume instead")
    override fun showAd(activity: Activity) {
    }

    /**
     * Resumes the banner.
     */
    open fun resume() {
    }

    /**
     * Pauses the banner.
     */
    open fun pause() {
    }

    open fun impressionComplete() {
    }

    /**
     * A banner also counts as cached only when it has a view.
     */
    override fun isAdCached() = super.isAdCached() && view != null

    /**
     * Pauses or resumes the banner refresh timer.
     * @param paused `true` to pause refresh timer, `false` to resume it.
     */
    fun setRefreshTimerPause(paused: Boolean) {
        refreshPaused.set(paused)
    }

    override fun onDestroyMainThread(target: Any) {
        // Only a View attached to a ViewGroup parent is detached; other targets are ignored.
        if (target is View) {
            val parent = target.parent
            if (parent is ViewGroup) {
                parent.removeView(target)
                log("View removed from parent on Destroy")
            }
        }
    }

    /**
     * Reports the banner as loaded right away.
     */
    override fun requestAd() = onAdLoaded()

    fun createWrapContentParams(): ViewGroup.LayoutParams = createLayoutParams()

    /**
     * Create calculated layout params for banner view based on [size].
     * Sizes taller than 250 get the height of the medium rectangle.
     */
    fun createAdaptiveLayout(): ViewGroup.LayoutParams {
        val context = context
        val width = size.widthPixels(context)
        // Example: a height of 600 is clamped to the medium rectangle height, while exactly 250
        // keeps its own height.
        val height = if (size.height > 250) {
            AdSize.MEDIUM_RECTANGLE.heightPixels(context)
        } else {
            size.heightPixels(context)
        }
        return ViewGroup.LayoutParams(width, height)
    }

    /**
     * Create calculated layout params for banner view based on adapter view specified size.
     */
    fun createLayoutParams(): ViewGroup.LayoutParams {
        val context = context
        // With sizeId -1 the raw size is used, so non-standard sizes keep their own dimensions.
        val layoutSize = when (sizeId) {
            0 -> AdSize.BANNER
            1 -> AdSize.LEADERBOARD
            2 -> AdSize.MEDIUM_RECTANGLE
            else -> size
        }
        val width = layoutSize.widthPixels(context)
        val height = layoutSize.heightPixels(context)
        return ViewGroup.LayoutParams(width, height)
    }

    final override fun initManager(manager: UnitManager, ecpm: Double, netInfo: MediationInfo) {
        super.initManager(manager, ecpm, netInfo)
        // Runs after super so the manager's ad size, when present, replaces the default BANNER.
        manager.adSize?.let { size = it }
    }

    @Deprecated(
        replaceWith = ReplaceWith(
            "onAdFailedToLoad(error, AdError.CODE_INTERNAL_ERROR, -1.0f)",
            "com.cleversolutions.ads.AdError"
        ),
        message = "For Banners use onAdFailedToLoad() instead."
    )
    /**
     * Code 0 with delay -1, so the failure is posted rather than run in place.
     */
    final override fun showFailed(error: String) = onAdFailedToLoad(error, AdError.CODE_INTERNAL_ERROR, -1)

    /**
     * No-op, so banners skip the posted destroy that full-screen agents run on close.
     */
    override fun onAdClosed() {
    }

    /**
     * No-op, so banners never call notifyShown from here.
     */
    override fun onAdShown() {
    }
}
