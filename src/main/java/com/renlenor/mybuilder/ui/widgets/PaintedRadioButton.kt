/*
 * Tints the radio button's circle with the accent colour once, when the button is constructed.
 */
package com.renlenor.mybuilder.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.widget.CompoundButtonCompat
import com.renlenor.mybuilder.data.managers.ThemeManager

/** A radio button painted in the theme's accent colour. */
class PaintedRadioButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatRadioButton(context, attrs) {

    init {
        // ColorStateList.valueOf holds one colour for every state, so checked and unchecked
        // circles share the accent; CompoundButtonCompat also applies the tint on older API
        // levels.
        CompoundButtonCompat.setButtonTintList(this, ColorStateList.valueOf(Color.parseColor(ThemeManager.ACCENT_COLOR())))
    }
}
