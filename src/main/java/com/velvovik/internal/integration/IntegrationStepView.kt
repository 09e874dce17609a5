/*
 * Shows one IntegrationStep as a vertical block: a horizontal row of title, state text and status
 * icon, with an optional smaller detail line beneath. bind maps the step's mark to an icon and
 * tint, and hides the whole view for unknown marks. bindWithTitle sets the title before binding.
 * bindAsync posts the bind through CASHandler.main, which LatestVersionChecker uses after its
 * network request.
 */
package com.velvovik.internal.integration

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.velvovik.sdk.android.R
import com.velvovik.sdk.base.CASHandler

internal class IntegrationStepView(context: Context) : LinearLayout(context) {
    @JvmField val titleView: TextView
    @JvmField val stateView: TextView
    @JvmField val iconView: ImageView
    @JvmField val detailView: TextView

    init {
        orientation = VERTICAL

        val stateContainer = LinearLayout(context)
        stateContainer.orientation = HORIZONTAL
        stateContainer.gravity = Gravity.END or Gravity.CENTER_VERTICAL

        // The title takes all leftover width (weight 1), which pushes the state text and icon to
        // the end of the row.
        titleView = IntegrationViews.addLabeledTextView(
            stateContainer, "",
            LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F)
        )
        stateView = IntegrationViews.addTextView(stateContainer)
        iconView = IntegrationViews.addIcon(stateContainer, 0)

        addView(stateContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        detailView = IntegrationViews.addTextView(this)
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        // Stays hidden until bind receives a non-empty message.
        detailView.visibility = View.GONE

        // Gives layout editors sample content in edit mode.
        if (isInEditMode) {
            bindWithTitle("Title step", IntegrationStep(state = "State", mark = 1))
        }
    }

    fun bind(info: IntegrationStep): IntegrationStepView {
        // Marks 1, 3, 7 and 8 each get their own icon. Marks 2, 4, 5 and 6 share the config icon
        // and are told apart by the tint below.
        val iconId = when (info.mark.toInt()) {
            3 -> R.drawable.cas_ip_config_pause
            1 -> R.drawable.cas_ip_ic_circle_green_check
            8 -> R.drawable.cas_ip_ic_circle_red_error
            7 -> R.drawable.cas_ip_ic_circle_orange_alert
            2,
            5,
            4,
            6 -> R.drawable.cas_ip_config
            else -> {
                // Any other mark, including the default 0, hides the row and leaves its texts as
                // they were.
                visibility = View.GONE
                return this
            }
        }
        visibility = View.VISIBLE

        // A null title keeps the title set earlier, such as the one from bindWithTitle.
        info.title?.let {
            titleView.text = it
        }
        iconView.setImageDrawable(
            ResourcesCompat.getDrawable(
                iconView.context.resources,
                iconId, null
            )
        )
        // Other marks clear the filter so that a view bound again does not keep an earlier tint.
        when (info.mark.toInt()) {
            5 -> {
                iconView.setColorFilter(Color.rgb(0xFF, 0x98, 0x00)) // Orange
            }
            4 -> {
                iconView.setColorFilter(Color.rgb(0x4C, 0xAF, 0x50)) // Green
            }
            6 -> {
                iconView.setColorFilter(Color.rgb(0xF4, 0x43, 0x36)) // Red
            }
            else -> iconView.clearColorFilter()
        }
        stateView.text = info.state
        if (info.message.isEmpty()) {
            detailView.visibility = View.GONE
        } else {
            detailView.visibility = View.VISIBLE
            detailView.text = info.message
        }
        return this
    }

    fun bindWithTitle(title: String, info: IntegrationStep): IntegrationStepView {
        titleView.text = title
        return bind(info)
    }

    fun bindAsync(info: IntegrationStep) {
        CASHandler.main {
            bind(info)
        }
    }
}
