package com.renlenor.mybuilder.utils

import androidx.annotation.DrawableRes
import com.renlenor.mybuilder.R

/**
 * Returns a drawable resource id for both cases; callers load the image from it.
 */
object FlavorUtils {

    /** The notification's small icon, or the launcher bitmap. */
    @DrawableRes
    fun getLauncherIcon(small: Boolean): Int = if (small) R.drawable.ic_notification else R.drawable.ic_launcher
}
