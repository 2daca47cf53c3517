/*
 * The superclass constructor translates the layout text first, and this init then colours it with
 * ThemeManager.ACCENT_COLOR, which Color.parseColor must accept or it throws
 * IllegalArgumentException.
 */
package com.renlenor.mybuilder.ui.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.renlenor.mybuilder.data.managers.ThemeManager

/** A translated text in the theme's accent colour. */
class AccentedText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TranslatedText(context, attrs) {

    init {
        setTextColor(Color.parseColor(ThemeManager.ACCENT_COLOR()))
    }
}
