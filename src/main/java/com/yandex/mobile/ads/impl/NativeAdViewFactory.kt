/*
 * Builds the layout design for a portrait native interstitial from a fixed layout resource, one
 * composite binder and a layout configuration. The composite joins the common-components binder,
 * built by the provider from the ad, the close and event listeners, the type-specific binder and
 * the reporter, with binders for media assets, additional views, ad content and context-based
 * styling.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import com.monetization.ads.nativeads.ExtendedNativeAdView
import com.yandex.mobile.ads.R

class NativeAdViewFactory(
    private val adTypeSpecificBinder: AdTypeSpecificBinder,
    private val reporter: EventReporter,
    private val commonComponentsBinderProvider: CommonComponentsBinderProvider,
) : NativeAdDesignProvider {

    override fun createView(
        context: Context,
        adResponse: AdResponse<*>,
        nativeAdPrivate: NativeAdPrivate,
        contentCloseListener: ContentCloseListener,
        nativeAdEventListener: InternalNativeAdEventListener,
        eventController: EventController,
    ): LayoutDesign<ExtendedNativeAdView> {
        val adAssets = nativeAdPrivate.adAssets
        val binder = commonComponentsBinderProvider.createBinder(
            nativeAdPrivate,
            contentCloseListener,
            nativeAdEventListener,
            adTypeSpecificBinder,
            reporter,
        )
        return LayoutDesign(
            viewLayoutId = R.layout.monetization_ads_internal_native_interstitial_portrait,
            binder = CompositeViewBinder(
                binder,
                MediaViewBinder(adAssets, MediaViewRenderer(), MediaAssetsProvider(adAssets)),
                AdditionalViewsBinder(),
                NativeAdContentBinder(nativeAdPrivate, ViewProvider()),
                ContextualViewBinder(context, ViewProvider(), StyleApplier(context)),
            ),
            layoutConfiguration = LayoutConfiguration(1),
        )
    }
}
