/*
 * Sets the button's background tint to the accent colour and translates its label, both once, when
 * the button is constructed.
 */
package com.renlenor.mybuilder.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton
import com.renlenor.mybuilder.data.managers.LocalizationManager
import com.renlenor.mybuilder.data.managers.ThemeManager

/** A button in the theme's accent colour, its text from the layout translated. */
class TapMaterialButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MaterialButton(context, attrs) {

    init {
        backgroundTintList = ColorStateList.valueOf(Color.parseColor(ThemeManager.ACCENT_COLOR()))
        // Only text from the layout attributes exists at this point; text set later from code is
        // shown untranslated.
        text = LocalizationManager.translate(text.toString())
    }
}
