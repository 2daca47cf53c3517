package com.renlenor.mybuilder.features.downline_reporting.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.renlenor.mybuilder.ui.UIUtils

/** A text over a progress bar (the theme's gradient over a grey track). */
class StepProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        background = UIUtils.createGradientDrawable()
    }

    /** Fills the bar to this percent (0..100). */
    fun setProgressValue(percent: Int) {
        // Drawable levels run 0..10000, so 50 percent becomes level 5000.
        background.level = percent * 100
    }
}
