/*
 * Crops a bitmap to a circle by painting an opaque anti-aliased disc and then drawing the source
 * over it with SRC_IN, which keeps source pixels only where the disc was painted.
 */
package com.renlenor.mybuilder.extensions

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import kotlin.math.max

fun Bitmap.getCircularBitmap(config: Bitmap.Config = Bitmap.Config.ARGB_8888): Bitmap {
    val antiAliasingPaint = Paint().apply {
        isAntiAlias = true
    }

    // For a 100x60 bitmap the radius is 50 and the circle is centred at (50, 50).
    val radius = max(width, height) / 2f

    val halfMaskPaint = Paint(antiAliasingPaint).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }

    val rect = Rect(0, 0, width, height)

    val output = Bitmap.createBitmap(width, height, config)
    val canvas = Canvas(output)

    canvas.drawCircle(radius, radius, radius, antiAliasingPaint)
    canvas.drawBitmap(this, rect, rect, halfMaskPaint)

    return output
}
