/*
 * Builds a template layout inside a CASNativeView and fills it from native ad content.
 * applyNativeAdLayout picks a template from the ad height and inflates it into the view. It then
 * sets the child view fields, leaving the media, rating and review fields unset where the size
 * leaves no room. bindNativeAdContent writes the content into whichever fields are set and hides
 * views whose value is missing. Null content hides the text, rating and icon views and empties the
 * ad choices and media containers.
 */
package com.velvovik.internal

import android.net.Uri
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import com.velvovik.internal.services.SessionServices
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.sdk.android.R
import com.velvovik.sdk.nativead.CASNativeView
import com.velvovik.sdk.nativead.CASStarRatingView
import com.velvovik.sdk.nativead.NativeAdContent
import com.velvovik.sdk.nativead.NativeAdStarRating
import com.cleversolutions.ads.AdSize
import com.yandex.mobile.ads.nativeads.NativeAdException

/**
 * pendingAd is cleared first. If trackView throws, it is rethrown as a new exception of the same
 * type with a fixed message.
 */
@Throws(NativeAdException::class)
internal fun CASNativeView.bindNativeAdContent(
    content: NativeAdContent?
) {
    pendingAd = null
    headlineView?.setTextOrHide(content?.headline)
    bodyView?.setTextOrHide(content?.body)
    callToActionView?.setTextOrHide(content?.callToAction)
    advertiserView?.setTextOrHide(content?.advertiser)
    storeView?.setTextOrHide(content?.store)
    priceView?.setTextOrHide(content?.price)
    adLabelView?.setTextOrHide(content?.adLabel)
    reviewCountView?.setTextOrHide(content?.reviewCount)

    // A null rating hides the view. NativeAdStarRating is checked before RatingBar; any other view
    // type is made visible but left unfilled.
    starRatingView?.apply {
        val rating = if (content == null) null else content.starRating
        if (rating == null) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            if (this is NativeAdStarRating) {
                this.rating = rating
            } else if (this is RatingBar) {
                setRating(rating.toFloat())
            }
        }
    }

    iconView?.apply {
        val icon = content?.icon
        val iconUri = content?.iconUri

        // The default accessibility text is set only when the layout supplied none.
        if (contentDescription == null) {
            contentDescription = "Ads icon"
        }
        // Any click listener left on the icon is removed, just as setTextOrHide does for the text
        // views.
        if (hasOnClickListeners()) {
            setOnClickListener(null)
        }
        // Cancel old request
        try {
            // Picasso must only be called on the main thread, so off that thread a pending request
            // for this view is not cancelled.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                SessionServices.getPicasso().cancelRequest(this)
            }
        } catch (e: Throwable) {
            logError(e, "Failed to cancel load image: ", "CAS.AI", e)
        }
        // A ready drawable wins over a URI, and Uri.EMPTY counts as absent. For a URI the view is
        // shown before the asynchronous load starts.
        if (icon != null) {
            setImageDrawable(icon)
            visibility = View.VISIBLE
        } else {
            setImageDrawable(null)
            if (iconUri != null && iconUri != Uri.EMPTY) {
                visibility = View.VISIBLE
                loadImage(iconUri)
            } else {
                visibility = View.GONE
            }
        }
    }

    // Only MediationNativeAdContent provides ad choices views, media views and view tracking; any
    // other content empties and hides both containers.
    if (content is MediationNativeAdContent) {
        adChoicesView?.apply {
            // The container is emptied on every bind. The new child is detached from any earlier
            // parent so it can be moved here.
            val choiceView = content.createAdChoicesContentView(this@bindNativeAdContent.context)
            removeAllViews()
            if (choiceView == null) {
                visibility = View.GONE
            } else {
                choiceView.removeFromParent()
                addView(choiceView)
                visibility = View.VISIBLE
            }
        }
        mediaView?.apply {
            val mediaView = content.createMediaContentView(this@bindNativeAdContent.context)
            removeAllViews()
            if (mediaView == null) {
                visibility = View.GONE
            } else {
                mediaView.removeFromParent()
                addView(mediaView)
                visibility = View.VISIBLE
            }
        }
        try {
            // Tracking starts only after every child view has been filled.
            content.trackView(this)
        } catch (e: UnsupportedOperationException) {
            throw UnsupportedOperationException("The ad may have already been destroyed")
        } catch (e: IllegalStateException) {
            throw IllegalStateException("The ad has expired")
        }
    } else {
        adChoicesView?.apply {
            removeAllViews()
            visibility = View.GONE
        }
        mediaView?.apply {
            removeAllViews()
            visibility = View.GONE
        }
    }
}

/**
 * Both null and empty text hide the view; any leftover click listener is removed first.
 */
private fun TextView.setTextOrHide(text: String?) {
    if (hasOnClickListeners()) setOnClickListener(null)
    setText(text)
    visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
}

/**
 * Heights below 50 pick small (3), below 90 banner (0), below 200 large banner (1), otherwise
 * medium rectangle (2). So 50 gives 0 and 250 gives 2. Large banner reuses the banner layout file.
 * Sizes convert from dp to px with rounding: 320 at density 2.75 gives 880.5, which truncates to
 * 880.
 */
internal fun CASNativeView.applyNativeAdLayout(
    ad: MediationNativeAdContent,
    size: AdSize
) {
    // 3 = small, 0 = banner, 1 = large banner, 2 = medium rectangle
    val layoutType = when {
        size.height < 50 -> 3
        size.height < 90 -> 0
        size.height < 200 -> 1
        else -> 2
    }
    val display = context.resources.displayMetrics
    val adWidth = (size.width * display.density + 0.5f).toInt()
    val adHeight = (size.height * display.density + 0.5f).toInt()
    layoutParams = ViewGroup.LayoutParams(adWidth, adHeight)
    val layoutID = when (layoutType) {
        2 -> R.layout.cas_native_ad_mrec_view
        3 -> R.layout.cas_native_ad_small_view
        else -> R.layout.cas_native_ad_banner_view
    }
    LayoutInflater.from(context).inflate(layoutID, this, true)

    adChoicesView = findViewById(R.id.cas_native_ad_choices)
    headlineView = findViewById(R.id.cas_native_headline)
    bodyView = findViewById(R.id.cas_native_body)
    callToActionView = (findViewById<TextView>(R.id.cas_native_cta))
        ?.apply { backgroundTintList = null }
    priceView = findViewById(R.id.cas_native_price)
    adLabelView = findViewById(R.id.cas_native_ad_badge)
    advertiserView = findViewById(R.id.cas_native_advertiser)
    storeView = findViewById(R.id.cas_native_store)
    iconView = findViewById(R.id.cas_native_icon)
    // The media view is always kept for medium rectangle and always dropped for small. Otherwise
    // it is kept only when the height exceeds mediaContentHeightRequired, so height 100 with 100
    // required drops it. A dropped media view stays in the inflated hierarchy; only the field is
    // null.
    mediaView = if (layoutType != 2 &&
        (layoutType == 3 || size.height <= ad.mediaContentHeightRequired)
    ) null else findViewById(R.id.cas_native_media_content)

    // The rating is shown only where the layout leaves room for it
    starRatingView = findViewById<CASStarRatingView>(R.id.cas_native_rating)?.let { ratingView ->
        var visible = ad.starRating != null
        // A rating is kept for medium rectangle, or when there is no media view, or when the ad
        // has neither advertiser nor store, or when the width exceeds 450. Otherwise the view is
        // removed from the layout.
        if (visible) {
            visible = layoutType == 2 || mediaView == null ||
                    (ad.advertiser == null && ad.store == null) || size.width > 450
        }
        if (!visible) {
            ratingView.removeFromParent()
            null
        } else {
            ratingView
        }
    }
    // reviewCountView depends on starRatingView
    if (starRatingView != null) {
        reviewCountView = findViewById(R.id.cas_native_reviews)
    } else {
        // With no rating, the reviews view is removed from the layout and reviewCountView is not
        // assigned here.
        findViewById<View>(R.id.cas_native_reviews)?.removeFromParent()
    }

    // Outside medium rectangle the icon becomes a square of the ad height in px. The media width
    // comes from the aspect ratio, so 150 px at ratio 1.5 gives 225, truncated by toInt.
    if (layoutType != 2) {
        iconView?.apply {
            layoutParams = layoutParams?.apply {
                width = adHeight
                height = adHeight
            }
        }
        mediaView?.apply {
            layoutParams = layoutParams?.apply {
                width = (adHeight * ad.mediaContentAspectRatio).toInt()
                height = adHeight
            }
        }
    }

    // Meta text starts at 10 sp, or 17 for large banner. It drops by 2 when both advertiser and
    // store are present, so a large banner gets 15.
    var metaTextSize = 10f
    when (layoutType) {
        3 -> {
            // In the small layout the body divider is removed when the ad has no body text.
            if (ad.body.isNullOrEmpty()) {
                findViewById<View>(R.id.cas_native_body_divider)?.removeFromParent()
            }
        }
        1 -> {
            metaTextSize = 17f
            headlineView?.setTextSize(20f)
            priceView?.setTextSize(17f)
            bodyView?.setTextSize(17f)
            callToActionView?.apply {
                setTextSize(17f)
                // The call-to-action width is capped at 160 dp, converted to px with the same
                // rounding as the ad size.
                maxWidth = (display.density * 160f + 0.5f).toInt()
            }
        }
    }

    if (ad.advertiser != null && ad.store != null) {
        metaTextSize -= 2f
    }
    adLabelView?.setTextSize(metaTextSize)
    advertiserView?.setTextSize(metaTextSize)
    storeView?.setTextSize(metaTextSize)
    reviewCountView?.setTextSize(metaTextSize)
}
