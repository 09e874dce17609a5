/*
 * Manages an overlay view on top of an ad's view group and the binders that track it.
 * attachOverlay creates a full-size overlay on first use, adds it to the group and binds it with
 * the friendly overlays; release removes it and clears the binder's listener, views and player.
 * The group is held weakly, so once it has been collected no view is added or removed.
 */
package com.yandex.mobile.ads.impl

import android.view.ViewGroup
import java.lang.ref.WeakReference

class AdViewOverlayController(
    adViewGroup: ViewGroup,
    private val friendlyOverlays: List<FriendlyOverlay>,
    private val binder: AdPlayerBinder,
    private val adViewGroupReference: WeakReference<ViewGroup>,
    private val binderPrivate: AdBinderController,
    private var overlayView: OverlayView?,
) {

    fun release() {
        val adViewGroup = adViewGroupReference.get()
        if (adViewGroup != null) {
            overlayView?.let { adViewGroup.removeView(it) }
        }
        overlayView = null
        binder.setPlayerListener(null)
        binder.unbindViews()
        binder.invalidateAdPlayer()
        binder.release()
    }

    fun startTracking() {
        binderPrivate.startTracking()
    }

    fun stopTracking() {
        binderPrivate.stopTracking()
    }

    fun attachOverlay() {
        val adViewGroup: ViewGroup? = adViewGroupReference.get()
        if (adViewGroup != null) {
            val overlay = overlayView ?: OverlayView(adViewGroup.context).also {
                overlayView = it
                // Both -1 values are MATCH_PARENT, so the overlay covers the whole group.
                adViewGroup.addView(it, ViewGroup.LayoutParams(-1, -1))
            }
            overlay.also {
                binderPrivate.bindOverlay(it, friendlyOverlays)
            }
        }
    }

    fun addOverlayInfo(overlayInfo: OverlayInfo) {
        binder.setOverlayInfo(overlayInfo)
    }
}
