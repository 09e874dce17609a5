/*
 * Copies a Yandex native ad's title, body, call to action, domain, icon and media facts into the
 * shared native content when it is constructed. Later it supplies a media view and, in trackView,
 * wraps the laid-out native view in the SDK's container and binds the ad to it. The media view is
 * created by createMediaContentView, so that call has to come before trackView or the binder
 * receives a null media view.
 */
package com.velvovik.adapters.yandex

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.sdk.nativead.CASNativeView
import com.yandex.mobile.ads.nativeads.MediaView
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdView
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder

/**
 * The assets of a Yandex native ad as native content. An ad without media needs no media height.
 */
internal class NativeAdRenderer(private val ad: NativeAd, context: Context) : MediationNativeAdContent() {

    /**
     * Set only by createMediaContentView and read by the binder in trackView; it stays null for an
     * ad without media.
     */
    private var mediaView: MediaView? = null

    init {
        val assets = ad.adAssets
        headline = assets.title
        body = assets.body
        callToAction = assets.callToAction
        advertiser = assets.domain
        // The icon's bitmap is wrapped as a drawable; without an icon asset the icon stays unset.
        icon = assets.icon?.let { BitmapDrawable(context.resources, it.bitmap) }
        val media = assets.media
        hasMediaContent = media != null
        // With media, only its aspect ratio is passed on and the layout sizes the media from that.
        if (media == null) mediaContentHeightRequired = 0
        else mediaContentAspectRatio = media.aspectRatio
    }

    /**
     * No MediaView is made for an ad without media, so mediaView stays null and the binder gets no
     * media view.
     */
    override fun createMediaContentView(context: Context): View? =
        if (hasMediaContent) MediaView(context).also { mediaView = it } else null

    /**
     * The layout moves into the SDK's NativeAdView, which the ad is bound to.
     */
    override fun trackView(view: CASNativeView) {
        // prepareContainer's result becomes the child of the new container, and insertContainer
        // then places that container relative to the native view.
        val container = NativeAdView(view.context)
        container.addView(prepareContainer(view))
        insertContainer(container, view)
        // Each asset is mapped to the view of the layout that shows it, and the ad is bound to the
        // container rather than to the CASNativeView.
        ad.bindNativeAd(
            NativeAdViewBinder.Builder(container)
                .setTitleView(view.headlineView)
                .setBodyView(view.bodyView)
                .setCallToActionView(view.callToActionView)
                .setDomainView(view.advertiserView)
                .setIconView(view.iconView)
                .setMediaView(mediaView)
                .build()
        )
    }
}
