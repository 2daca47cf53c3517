/*
 * Cuts the largest centred square from the source, passes it to getCircularBitmap, and recycles
 * the bitmaps it no longer needs, as Picasso expects.
 */
package com.renlenor.mybuilder.utils.transformation

import android.graphics.Bitmap
import com.renlenor.mybuilder.extensions.getCircularBitmap
import com.squareup.picasso.Transformation

/** Crops the image to its centre square and makes it a circle. */
class CircleTransform : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val size = minOf(source.width, source.height)
        // For a 300x200 source, size is 200 and the crop starts at (50, 0).
        val square = Bitmap.createBitmap(source, (source.width - size) / 2, (source.height - size) / 2, size, size)
        val circle = square.getCircularBitmap()
        // createBitmap can return the source itself when the square covers all of it; this check
        // keeps the source from being recycled twice.
        if (square != source) square.recycle()
        source.recycle()
        return circle
    }

    override fun key() = "circle"
}
