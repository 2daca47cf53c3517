/*
 * Visits each direct child of the group in index order.
 */
package com.renlenor.mybuilder.extensions

import android.view.View
import android.view.ViewGroup

fun ViewGroup.forEach(action: (View) -> Unit) {
    for (i in 0 until childCount) {
        action(getChildAt(i))
    }
}
