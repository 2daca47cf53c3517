/*
 * Loads an image into an ImageView from a path that may be a GIF, a local file or a web address,
 * and hides an optional progress bar. With isGif set, Glide loads it with one drawable as both
 * placeholder and error image. The string is passed as-is when it contains ".gif", and as a file
 * Uri otherwise. Without isGif, Picasso loads paths starting with "/" as files and those starting
 * with "http" as web addresses, and hides the loader in its callback. Any other path is only
 * logged.
 */
package com.renlenor.mybuilder.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.renlenor.mybuilder.R
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.io.File

object ImageUtils {

    @SuppressLint("CheckResult")
    fun displayImage(
        context: Context,
        isGif: Boolean,
        imagePath: String?,
        imageView: ImageView,
        loader: ProgressBar?
    ) {
        if (isGif) {
            val imageOptions = RequestOptions()
                .centerInside()
                .placeholder(R.drawable.no_340_340)
                .error(R.drawable.no_340_340)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)

            if (imagePath?.contains(".gif") == true) {
                Glide.with(context)
                    .load(imagePath)
                    .apply(imageOptions)
                    .transition(DrawableTransitionOptions().crossFade())
                    .into(imageView)
            } else {
                // A null path gives no uri, and Glide shows the error image.
                val imageUri = imagePath?.let { Uri.fromFile(File(it)) }
                Glide.with(context)
                    .load(imageUri)
                    .apply(imageOptions)
                    .transition(DrawableTransitionOptions().crossFade())
                    .into(imageView)
            }
            // This runs right after the request is queued, so the loader disappears before Glide
            // has finished.
            loader?.visibility = View.GONE
        } else {
            if (imagePath?.startsWith("/") == true) { // local image
                val imageUri = Uri.fromFile(File(imagePath))
                // resize with centerInside scales the image so both sides fit within 1800 px while
                // keeping its aspect ratio; for example, 3600×2400 becomes 1800×1200.
                Picasso.get()
                    .load(imageUri)
                    .resize(1800, 1800)
                    .centerInside()
                    .into(imageView, object : Callback {
                        override fun onSuccess() {
                            imageView.visibility = View.VISIBLE
                            loader?.visibility = View.GONE
                        }

                        // A failed load still shows the view and hides the loader, so the spinner
                        // never stays up after Picasso answers.
                        override fun onError(e: Exception) {
                            imageView.visibility = View.VISIBLE
                            loader?.visibility = View.GONE
                        }
                    })
            } else if (imagePath?.startsWith("http") == true) { // online image
                Picasso.get()
                    .load(imagePath)
                    .resize(1800, 1800)
                    .centerInside()
                    .into(imageView, object : Callback {
                        override fun onSuccess() {
                            imageView.visibility = View.VISIBLE
                            loader?.visibility = View.GONE
                        }

                        override fun onError(e: Exception) {
                            imageView.visibility = View.VISIBLE
                            loader?.visibility = View.GONE
                        }
                    })
            } else {
                // Null paths and paths with neither prefix end here, with the view and loader
                // visibility left unchanged.
                Log.e("ImageUtils", "Can't display image at $imagePath")
            }
        }
    }

}
