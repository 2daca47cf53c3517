package com.renlenor.mybuilder.ui.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.renlenor.mybuilder.data.managers.LocalizationManager

/** A text view whose text from the layout is translated. */
open class TranslatedText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        // Only the layout's text is translated. Text set later is shown as given.
        text = LocalizationManager.translate(text.toString())
    }
}
