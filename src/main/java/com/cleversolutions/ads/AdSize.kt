package com.cleversolutions.ads

import android.content.Context
import kotlin.math.min

/**
 * Size of a banner ad in dp. Standard sizes are fixed; adaptive and inline sizes are computed
 * from the space that the app gives them.
 */
class AdSize private constructor(
    val width: Int,
    val height: Int,
    private val mode: Int
) {
    /** Width adapted to the screen with a standard height. */
    val isAdaptive: Boolean
        get() = mode == MODE_ADAPTIVE

    /** Width and maximum height given by the app. */
    val isInline: Boolean
        get() = mode == MODE_INLINE

    /**
     * The largest standard size that fits into this size, or null when none fits.
     */
    fun findClosestSize(): AdSize? = when {
        width >= 300 && height >= 250 -> MEDIUM_RECTANGLE
        width >= 728 && height >= 90 -> LEADERBOARD
        width >= 320 && height >= 50 -> BANNER
        else -> null
    }

    fun widthPixels(context: Context): Int = toPixels(context, width)

    fun heightPixels(context: Context): Int = toPixels(context, height)

    override fun equals(other: Any?) =
        other is AdSize && other.width == width && other.height == height && other.mode == mode

    override fun hashCode() = (width * 31 + height) * 31 + mode

    override fun toString() = "(${width}x$height)"

    companion object {
        private const val MODE_ADAPTIVE = 1
        private const val MODE_INLINE = 2

        /** Standard Banner 320x50 */
        @JvmField
        val BANNER = AdSize(320, 50, 0)

        /** Leaderboard Banner 728x90 */
        @JvmField
        val LEADERBOARD = AdSize(728, 90, 0)

        /** Medium Rectangle 300x250 */
        @JvmField
        val MEDIUM_RECTANGLE = AdSize(300, 250, 0)

        private fun toPixels(context: Context, dp: Int) =
            (dp * context.resources.displayMetrics.density + 0.5f).toInt()

        /**
         * Adaptive banner for the [maxWidthDp]: 90 dp high from the leaderboard width, else 50.
         */
        @JvmStatic
        fun getAdaptiveBanner(context: Context, maxWidthDp: Int): AdSize {
            val screen = context.resources.displayMetrics.let { (it.widthPixels / it.density).toInt() }
            val width = if (maxWidthDp > 0) min(maxWidthDp, screen) else screen
            return AdSize(width, if (width >= 728) 90 else 50, MODE_ADAPTIVE)
        }

        /**
         * Adaptive banner for the full screen width.
         */
        @JvmStatic
        fun getSmartBanner(context: Context): AdSize = getAdaptiveBanner(context, 0)

        /**
         * Inline banner with the [width] and [maxHeight] in dp.
         */
        @JvmStatic
        fun getInlineBanner(width: Int, maxHeight: Int) = AdSize(width, maxHeight, MODE_INLINE)
    }
}
