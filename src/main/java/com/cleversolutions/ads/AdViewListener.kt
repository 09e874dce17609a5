package com.cleversolutions.ads

import com.cleversolutions.ads.android.CASBannerView

/**
 * All methods have empty defaults. Each one receives the banner view, so a single listener can
 * serve several views.
 */
interface AdViewListener {
    /**
     * Notify that ad successfully loaded.
     */
    fun onAdViewLoaded(view: CASBannerView) {}

    /**
     * Notify that ad view failed to receive an ad
     * @param error specific error for ad fail
     */
    fun onAdViewFailed(view: CASBannerView, error: AdError) {}

    /**
     * Notify that ad was presented.
     */
    fun onAdViewPresented(view: CASBannerView, info: AdStatusHandler) {}

    /**
     * Notify that ad was clicked.
     */
    fun onAdViewClicked(view: CASBannerView) {}
}
