/*
 * Shows last-page ad content as a banner. create() turns the content into a
 * LastPageNativeAdContent and lays it out in a CASNativeView at the current size. It also hooks
 * clicks on the call-to-action and icon to open the destination URL. The native view exists from
 * construction, so view can be read before create() runs, though it is empty until then.
 */
package com.velvovik.internal.lastpagead

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.applyNativeAdLayout
import com.velvovik.internal.mediation.AgentInfo
import com.velvovik.internal.mediation.AgentsManager
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.sdk.nativead.CASNativeView
import com.cleversolutions.ads.LastPageAdContent

internal class LastPageBannerAgent(
    context: Context,
    val content: LastPageAdContent,
    manager: AgentsManager,
    info: AgentInfo
) : MediationBannerAgent(info.identifier), View.OnClickListener {

    val nativeView = CASNativeView(context)

    init {
        if (isDemo) {
            initManager(manager, 1.0, info)
            priceAccuracy = 0
            creativeIdentifier = "Demo-creative-ID"
        } else {
            initManager(manager, 0.0, info)
            priceAccuracy = 2
        }
        nativeView.layoutParams = createAdaptiveLayout()
    }

    override fun create() {
        // In demo mode the headline is replaced by a test label that carries the banner size.
        val nativeContent = LastPageNativeAdContent(content, if (isDemo) "Test Banner $size" else null)
        nativeView.applyNativeAdLayout(nativeContent, size)
        nativeView.setNativeAd(nativeContent)
        nativeView.callToActionView?.setOnClickListener(this)
        nativeView.iconView?.setOnClickListener(this)
    }

    override val view: View
        get() = nativeView

    override fun isAdCached(): Boolean {
        return true
    }

    override fun onClick(v: View?) {
        // An empty URL ignores the click and reports nothing.
        if (content.destinationURL.isNotEmpty()) {
            try {
                onAdClicked()
                val openBrowser = Intent(Intent.ACTION_VIEW, Uri.parse(content.destinationURL))
                // The local copy lets the is-check smart-cast; a non-Activity context needs
                // FLAG_ACTIVITY_NEW_TASK to start the browser.
                val context = context
                if (context !is Activity) {
                    openBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(openBrowser, null)
            } catch (e: Throwable) {
                ErrorLogger.log(e, "Open url: ", "CAS.AI", e)
            }
        }
    }
}
