package com.velvovik.sdk.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velvovik.internal.bindNativeAdContent
import com.velvovik.internal.impl.NativeViewBase
import com.yandex.mobile.ads.nativeads.NativeAdException

class CASNativeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : NativeViewBase(context, attrs, defStyleAttr, defStyleRes) {

    var bodyView: TextView? = null

    var headlineView: TextView? = null

    var callToActionView: TextView? = null

    var iconView: ImageView? = null

    var mediaView: CASMediaView? = null

    var adLabelView: TextView? = null

    var adChoicesView: CASChoicesView? = null

    var advertiserView: TextView? = null

    var priceView: TextView? = null

    var starRatingView: View? = null

    var storeView: TextView? = null

    var reviewCountView: TextView? = null

    /**
     * Built fresh on each read. Only these five views count as clickable, in this order; unset
     * ones are skipped and media, rating and price views are never included.
     */
    val clickableViews: ArrayList<View>
        get() = arrayOf(headlineView, advertiserView, bodyView, iconView, callToActionView)
            .filterNotNullTo(ArrayList(5))

    /**
     * Populates this view with the assets of the given native ad.
     *
     * @param ad the object containing the ad's assets
     */
    @Throws(NativeAdException::class)
    fun setNativeAd(ad: NativeAdContent) {
        // Throws NativeAdException when binding fails.
        bindNativeAdContent(ad)
    }

    /** Binds the content that loadAdToView left pending once this view is shown. */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (pendingAd?.get() as? NativeAdContent)?.let { setNativeAd(it) }
    }

}
