/*
 * A FrameLayout that caps its measured size at maxWidth and maxHeight. Both limits are read from
 * the CASMediaView styleable when the view is inflated from XML. onMeasure passes each incoming
 * MeasureSpec through limit before FrameLayout measures.
 */
package com.velvovik.sdk.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.velvovik.sdk.android.R

/**
 * The slot of the media of a native ad, no larger than its maxWidth and maxHeight.
 */
class CASMediaView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Int.MAX_VALUE means no cap; in that case limit returns the spec unchanged.
     */
    var maxWidth = Int.MAX_VALUE
    var maxHeight = Int.MAX_VALUE

    init {
        if (attrs != null) {
            val values = context.obtainStyledAttributes(attrs, R.styleable.CASMediaView, defStyleAttr, 0)
            maxWidth = values.getDimensionPixelSize(R.styleable.CASMediaView_maxWidth, maxWidth)
            maxHeight = values.getDimensionPixelSize(R.styleable.CASMediaView_maxHeight, maxHeight)
            values.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(limit(widthMeasureSpec, maxWidth), limit(heightMeasureSpec, maxHeight))
    }

    private fun limit(spec: Int, max: Int): Int {
        if (max == Int.MAX_VALUE) return spec
        val size = View.MeasureSpec.getSize(spec)
        return when (View.MeasureSpec.getMode(spec)) {
            // An UNSPECIFIED spec becomes AT_MOST max; any other mode is kept and its size
            // clipped. For example, EXACTLY 800 with a max of 500 gives EXACTLY 500.
            View.MeasureSpec.UNSPECIFIED -> View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.AT_MOST)
            else -> View.MeasureSpec.makeMeasureSpec(minOf(size, max), View.MeasureSpec.getMode(spec))
        }
    }
}
