/*
 * Abstract set of native ad assets that each network's subclass supplies; destroy releases the ad
 * behind them.
 */
package com.velvovik.sdk.nativead

import android.graphics.drawable.Drawable
import android.net.Uri

/**
 * The assets of a native ad, shown by [CASNativeView].
 */
abstract class NativeAdContent {
    abstract val headline: String?
    abstract val body: String?
    abstract val callToAction: String?
    abstract val icon: Drawable?
    abstract val iconUri: Uri?
    abstract val mediaImage: Drawable?
    abstract val mediaImageUri: Uri?
    abstract val starRating: Double?
    abstract val advertiser: String?
    abstract val store: String?
    abstract val price: String?
    abstract val hasVideoContent: Boolean
    abstract val hasMediaContent: Boolean
    /**
     * Unlike most assets this is a non-null Float, so every subclass must return a number even
     * when there is no media.
     */
    abstract val mediaContentAspectRatio: Float
    abstract val adLabel: String?
    abstract val reviewCount: String?

    /** Releases the ad. */
    abstract fun destroy()
}
