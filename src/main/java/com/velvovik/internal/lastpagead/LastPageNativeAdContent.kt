/*
 * Maps a LastPageAdContent onto the mediation native ad fields and supplies two views: a small SDK
 * logo as the AdChoices view, and the base media view cropped to fill.
 */
package com.velvovik.internal.lastpagead

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.sdk.android.R
import com.cleversolutions.ads.LastPageAdContent

internal class LastPageNativeAdContent(
    content: LastPageAdContent,
    headlineOverride: String?
) : MediationNativeAdContent() {

    init {
        headline = headlineOverride ?: content.headline
        body = content.adText
        callToAction = "Details"

        // An empty icon URL leaves iconUri unset, and an empty image URL turns hasMediaContent
        // off.
        if (content.iconURL.isNotEmpty()) {
            iconUri = Uri.parse(content.iconURL)
        }

        if (content.imageURL.isNotEmpty()) {
            mediaImageUri = Uri.parse(content.imageURL)
        } else {
            hasMediaContent = false
        }
        mediaContentHeightRequired = 0
    }

    override fun createAdChoicesContentView(context: Context): View? {
        // Returns no view when the logo drawable is not found.
        val logo = ResourcesCompat.getDrawable(
            /* res = */ context.resources,
            /* id = */ R.drawable.cas_logo_short,
            /* theme = */ context.theme
        ) ?: return null
        val metrics = context.resources.displayMetrics
        // Converts 16 by 10 dp to pixels with rounding; at density 2.75 that is 44 by 28 px.
        val width = (metrics.density * 16f + 0.5f).toInt()
        val height = (metrics.density * 10f + 0.5f).toInt()

        return ImageView(context).apply {
            setImageDrawable(logo)
            layoutParams = FrameLayout.LayoutParams(width, height)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
    }

    override fun createMediaContentView(context: Context): View? {
        return super.createMediaContentView(context)?.apply {
            // Only an ImageView is cropped; any other media view from super is returned unchanged.
            if (this is ImageView) {
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
        }
    }
}
