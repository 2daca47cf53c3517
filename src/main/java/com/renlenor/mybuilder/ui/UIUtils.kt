/*
 * Builds a two-layer drawable for a ProgressBar: a track layer and a gradient layer clipped
 * horizontally, tagged with the ids ProgressBar looks up. The colours are read from ThemeManager
 * each time the drawable is made.
 */
package com.renlenor.mybuilder.ui

import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity
import com.renlenor.mybuilder.data.managers.ThemeManager

object UIUtils {

    private const val RADIUS = 12F
    private const val TRACK_COLOR = "#E0E0E0"

    /**
     * A progress bar's drawable: a grey track and a progress in the theme's accent gradient, with
     * the left and right ends rounded or square.
     */
    fun createGradientDrawable(roundedLeft: Boolean = true, roundedRight: Boolean = true, withTrack: Boolean = true): Drawable {
        val left = if (roundedLeft) RADIUS else 0F
        val right = if (roundedRight) RADIUS else 0F
        // GradientDrawable reads x,y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left; roundedLeft=false with roundedRight=true gives [0,0,12,12,12,12,0,0].
        val corners = floatArrayOf(left, left, right, right, right, right, left, left)
        val track = GradientDrawable().apply {
            cornerRadii = corners
            setColor(if (withTrack) Color.parseColor(TRACK_COLOR) else Color.TRANSPARENT)
        }
        val progress = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(Color.parseColor(ThemeManager.M_ACCENT_COLOR()), Color.parseColor(ThemeManager.ACCENT_COLOR()))
        ).apply { cornerRadii = corners }
        // The ClipDrawable shows the part of the gradient from the start edge that its level
        // selects, from 0 to 10000, and ProgressBar sets that level from its progress.
        return LayerDrawable(arrayOf(track, ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL))).apply {
            setId(0, android.R.id.background)
            setId(1, android.R.id.progress)
        }
    }
}
