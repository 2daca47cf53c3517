/*
 * View helpers for deferring work until layout has produced a width, and for toggling visibility,
 * where hide keeps the view's space (INVISIBLE) but gone releases it.
 */
package com.renlenor.mybuilder.extensions

import android.view.View
import android.view.ViewTreeObserver

/**
 * Runs [f] when [View.getMeasuredWidth] becomes > 0.
 */
fun View.afterMeasured(f: View.() -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (measuredWidth > 0) {
                // The listener is removed before calling f, so later layout passes do not run f
                // again.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                f()
            }
        }
    })
}

val View.isVisible: Boolean
    get() = visibility == View.VISIBLE

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.setShow(isShow: Boolean) {
    if (isShow) {
        show()
    } else {
        gone()
    }
}
