/*
 * Draws a row of five outlined stars, filled from the left up to a rating rounded up to the next
 * half star. Star size comes from the room left after padding and gaps. The outline path is
 * rebuilt whenever the rating, color or size changes. onDraw strokes that path, clips to it and
 * fills a rectangle whose right edge marks the rating.
 */
package com.velvovik.sdk.nativead

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.ceil
import kotlin.math.min

class CASStarRatingView : View, NativeAdStarRating {

    private var starPath: Path? = null
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val contentRect = RectF()

    /**
     * Gap between stars in pixels; the constructor sets it to 2dp, rounded to the nearest pixel.
     */
    var space: Int

    var color: Int
        get() = strokePaint.color
        set(value) {
            strokePaint.color = value
            fillPaint.color = value
            updateStarPath()
        }

    override var rating: Double? = null
        set(value) {
            // Rounds up to the nearest half star: 4.2 becomes 4.5, and 4.6 becomes 5.0. Relayout
            // is needed because a null rating measures as 0x0; the stars are rebuilt for a size
            // that stays the same.
            field = value?.let { Math.ceil(it * 2.0) / 2.0 }
            updateStarPath()
            invalidate()
            requestLayout()
        }

    constructor(context: Context) : this(context, null, 0)

    @JvmOverloads
    constructor(
        context: Context, attrs: AttributeSet?, defStyle: Int = 0
    ) : super(context, attrs, defStyle) {
        val density = context.resources.displayMetrics.density
        space = (density * 2 + 0.5f).toInt()

        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = 1f
        fillPaint.style = Paint.Style.FILL

        color = Color.parseColor("#4285F4")

        // Views inflated from XML or shown in the layout editor start at 4.5 stars as a preview.
        if (attrs != null || isInEditMode) {
            rating = 4.5
        }
    }

    constructor(
        context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int
    ) : this(context, attrs, defStyleAttr)

    private fun updateStarPath() {
        starPath = null
        if (rating == null) {
            return
        }
        val rating = rating!!.toFloat()
        // Uses the laid-out width and height, which are 0 before layout, so starPath stays null
        // until onSizeChanged runs; with a null path onDraw draws nothing.
        val starSize = computeStarSize(width, height)
        if (starSize <= 0) {
            return
        }
        val path = Path()

        // Half the spare height, so each star sits vertically centred between the top and bottom
        // padding.
        val v = (height - paddingTop - paddingBottom - starSize) * 0.5f
        var x = paddingLeft
        for (i in 0 until 5) {
            val rect = RectF(
                x.toFloat(), paddingTop + v, (x + starSize).toFloat(),
                paddingTop + starSize + v
            )
            val center = PointF(rect.centerX(), rect.centerY())
            val radius = rect.width() * 0.5f
            // 3π/2 points straight up because the canvas y axis grows downward.
            val startAngle = (Math.PI * 3 / 2).toFloat()

            // normal star
            val outerPoints: Array<PointF> = starPoints(center, radius, startAngle)

            // innerPoint: midpoint between two neighbouring outer points.
            val leftPoint = outerPoints[0]
            val rightPoint = outerPoints[1]
            val innerPoint = PointF(
                (leftPoint.x + (rightPoint.x - leftPoint.x) * 0.5f),
                (leftPoint.y + (rightPoint.y - leftPoint.y) * 0.5f)
            )
            val angle1 = (Math.PI * 3 / 10).toFloat() // 54 degrees
            val bottomEdge = (Math.pow((leftPoint.x - innerPoint.x).toDouble(), 2.0) +
                    Math.pow((leftPoint.y - innerPoint.y).toDouble(), 2.0))
                .let { Math.sqrt(it).toFloat() }
            // The angle at each star tip is 36°, so the notch lies bottomEdge / tan 54° inward
            // from the midpoint of the chord between two tips. Subtracting that offset from the
            // midpoint's distance to the centre gives the inner radius.
            val innerOffset = bottomEdge / Math.tan(angle1.toDouble()).toFloat()
            val innerRadius =
                (Math.pow((center.x - innerPoint.x).toDouble(), 2.0) +
                        Math.pow((center.y - innerPoint.y).toDouble(), 2.0))
                    .let { Math.sqrt(it).toFloat() - innerOffset }

            // 17π/10 is 36° past the first tip, so each inner point falls halfway in angle between
            // two neighbouring tips.
            val innerStartAngle = (Math.PI * 17 / 10).toFloat()
            val innerPoints: Array<PointF> = starPoints(center, innerRadius, innerStartAngle)

            val starPath = Path()
            starPath.moveTo(outerPoints[0].x, outerPoints[0].y)
            // Alternates tip and notch around the star, giving ten corners.
            for (j in 0..4) {
                starPath.lineTo(outerPoints[j].x, outerPoints[j].y)
                starPath.lineTo(innerPoints[j].x, innerPoints[j].y)
            }
            starPath.close()

            path.addPath(starPath)

            // The next star starts one star width plus the gap further right.
            x += starSize + space
        }
        this.starPath = path

        // Filled part covers the rated stars and the gaps between them
        contentRect.right = rating * starSize +
                (ceil(rating - 1) * space + paddingLeft)
        contentRect.bottom = height.toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        val starPath = starPath
        if (starPath == null) {
            return
        }
        // The outline is stroked before the clip so every star shows fully; the fill then lands
        // only inside the stars.
        canvas.drawPath(starPath, strokePaint)
        canvas.clipPath(starPath)
        canvas.drawRect(contentRect, fillPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec)
        val maxHeight = MeasureSpec.getSize(heightMeasureSpec)
        val starSize = computeStarSize(maxWidth, maxHeight)

        val width = paddingLeft + starSize * 5 + paddingRight + space * 4
        val height = paddingTop + starSize + paddingBottom

        // Collapses to 0x0 when there is no rating, when the stars would fall below the minimum
        // size, or when five stars plus their gaps exceed the offered width.
        if (starSize == 0 || rating == null || width > maxWidth) {
            setMeasuredDimension(0, 0)
        } else {
            setMeasuredDimension(
                resolveSizeAndState(width, widthMeasureSpec, 0),
                resolveSizeAndState(height, heightMeasureSpec, 0)
            )
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateStarPath()
    }

    /**
     * Each star gets the width left after padding and four gaps, divided by five, capped by the
     * inner height. Example: width 200, no padding and space 4 give 36, and height 30 caps
     * nothing, so the size is 36. Sizes below 5dp return 0.
     */
    private fun computeStarSize(width: Int, height: Int): Int {
        val maxWidth = (width - paddingLeft - paddingRight - space * 4) / 5

        val availableHeight = height - paddingTop - paddingBottom

        var starSize = min(maxWidth, availableHeight)
        val density = context.resources.displayMetrics.density
        val minStarSize = (5 * density + 0.5f).toInt()

        if (starSize >= minStarSize) {
            return starSize
        }
        return 0
    }

    companion object {
        private fun starPoints(
            center: PointF, radius: Float, startAngle: Float
        ): Array<PointF> {
            // Five points spaced 72° apart, starting at startAngle and running clockwise on
            // screen.
            val increment = (Math.PI * 2 / 5).toFloat()
            var angle = startAngle
            return Array(5) { i ->
                val x = center.x + Math.cos(angle.toDouble()).toFloat() * radius
                val y = center.y + Math.sin(angle.toDouble()).toFloat() * radius
                angle += increment
                PointF(x, y)
            }
        }
    }
}
