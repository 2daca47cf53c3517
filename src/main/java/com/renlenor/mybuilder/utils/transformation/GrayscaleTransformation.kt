/*
 * Draws the source onto a new ARGB_8888 bitmap through a zero-saturation colour matrix, then
 * recycles the source, as Picasso requires when a transform returns a new bitmap.
 */
package com.renlenor.mybuilder.utils.transformation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import com.squareup.picasso.Transformation

/** Shows the image in grey. */
class GrayscaleTransformation : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val grey = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val paint = Paint().apply { colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0F) }) }
        Canvas(grey).drawBitmap(source, 0F, 0F, paint)
        source.recycle()
        return grey
    }

    /**
     * The key keeps this result apart from other transforms in Picasso's cache.
     */
    override fun key() = "grayscale"
}
