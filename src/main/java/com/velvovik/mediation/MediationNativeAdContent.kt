/*
 * Holds the assets of a native ad in plain mutable fields that a mediation adapter fills in, and
 * turns them into a CASNativeView for a MediationAgent. loadAdToView builds the view on the
 * main-thread path, applies the layout from these fields, attaches this content to the view and
 * then posts onAdLoaded. If any step throws, it reports the failure and calls destroy instead.
 * Subclasses can override trackView, createAdChoicesContentView, createMediaContentView and
 * destroy; the base versions do nothing or build only a plain image view.
 */
package com.velvovik.mediation

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.velvovik.internal.applyNativeAdLayout
import com.velvovik.internal.loadImage
import com.velvovik.sdk.nativead.CASNativeView
import com.velvovik.sdk.nativead.NativeAdContent
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdError
import com.yandex.mobile.ads.nativeads.NativeAdException
import java.lang.ref.WeakReference

@Suppress("unused")
public abstract class MediationNativeAdContent : NativeAdContent() {

    /**
     * Required height of the MediaContent view.
     */
    public var mediaContentHeightRequired = 120

    public override var headline: String? = null

    public override var body: String? = null

    public override var callToAction: String? = null

    public override var icon: Drawable? = null

    public override var iconUri: Uri? = null

    public override var mediaImage: Drawable? = null

    public override var mediaImageUri: Uri? = null

    public override var starRating: Double? = null

    public override var advertiser: String? = null

    public override var store: String? = null

    public override var price: String? = null

    public override var hasVideoContent = false

    public override var hasMediaContent = true

    /**
     * Width divided by height; the default equals 16/9.
     */
    public override var mediaContentAspectRatio = 1.7777778f

    public override var adLabel: String? = "Ad"

    public override var reviewCount: String? = null

    /**
     * Sets the count of reviews for the advertiser's App.
     * < 1000 = null, < 1000000 = "K", >= 1000000 = "M"
     */
    public fun setReviewCount(count: Int) {
        // Integer division truncates, so 1999 gives "1K", 2_500_000 gives "2M", and 999 or any
        // negative count gives null.
        reviewCount = if (count < 1000) null
        else if (count < 1000000) "${count / 1000}K"
        else "${count / 1000000}M"
    }

    @kotlin.jvm.Throws(NativeAdException::class)
    public open fun trackView(view: CASNativeView) {
    }

    public open fun createAdChoicesContentView(context: Context): View? {
        return null
    }

    public open fun createMediaContentView(context: Context): View? {
        // Copied to a local so the null check and the later use see the same value, since an open
        // var cannot be smart-cast.
        val drawable = mediaImage
        return when {
            drawable != null -> {
                ImageView(context).apply {
                    setImageDrawable(drawable)
                }
            }
            else -> {
                // Falls back to loading from the URI; with neither the drawable nor the URI set,
                // no media view is created.
                mediaImageUri?.let {
                    ImageView(context).apply {
                        loadImage(it)
                    }
                }
            }
        }
    }

    public fun prepareContainer(forView: CASNativeView): ViewGroup {
        return forView.prepareContainer()
    }

    public fun insertContainer(container: ViewGroup, toView: CASNativeView) {
        toView.insertContainer(container)
    }

    /**
     * No-op by default; loadAdToView calls it to release the content when building the view fails.
     */
    public override fun destroy() {}

    public fun loadAdToView(agent: MediationAgent, size: AdSize): View? {
        return try {
            // The view is built on the application context, not on agent.context itself.
            val adView = CASNativeView(agent.context.applicationContext)
            adView.applyNativeAdLayout(this, size)

            // The view holds this content only through a WeakReference, so it does not keep the
            // content reachable by itself.
            adView.setPendingAd(WeakReference(this))
            // Reported after the caller has the view: a banner agent counts as loaded only with it.
            Handler(Looper.getMainLooper()).post { agent.onAdLoaded() }
            adView
        } catch (ex: Throwable) {
            // Any throwable from building or laying out the view is reported as an internal error
            // before cleanup.
            agent.onAdFailedToLoad(ex.message, AdError.CODE_INTERNAL_ERROR)
            try {
                destroy()
            } catch (ex: Throwable) {
                agent.warning("Destroy Native content failed: $ex")
            }
            null
        }
    }
}
