/*
 * Context shortcuts: toasts from text or from a string resource, resource lookups through the
 * AndroidX compat helpers that work across API levels, and dp-to-pixel conversion using the
 * current display density.
 */
package com.renlenor.mybuilder.extensions

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.FontRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

fun Context.toast(text: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, text, duration).show()
}

/**
 * This picks the string-resource overload of makeText, so resId must name a string resource.
 */
fun Context.toast(resId: Int, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, resId, duration).show()
}

fun Context.getDrawableCompat(@DrawableRes drawableResId: Int): Drawable? {
    return ContextCompat.getDrawable(this, drawableResId)
}

fun Context.getColorCompat(@ColorRes colorResId: Int): Int {
    return ContextCompat.getColor(this, colorResId)
}

fun Context.getFontCompat(@FontRes fontResId: Int): Typeface? {
    return ResourcesCompat.getFont(this, fontResId)
}

fun Context.dpToPx(valueInDp: Float): Float {
    // The value is scaled by display density, so at density 2.0, 16dp becomes 32px.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, resources.displayMetrics)
}
