/*
 * Shows a lesson carousel's images as swipeable pages, with one inflated image view per image. The
 * constructor prefixes every image URL inside the passed carousel itself, so the caller's objects
 * hold full URLs afterwards, and a second adapter over the same objects would prefix them twice.
 * Each page loads its image and, on tap, opens the gallery activity with the whole carousel and
 * the tapped index.
 */
package com.renlenor.mybuilder.features.learn.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.features.image_viewer.ImageGalleryActivity
import com.renlenor.mybuilder.features.learn.models.LessonCarousel
import com.renlenor.mybuilder.utils.ImageUtils

class CarouselAdapter(
        val ctx: Context,
        val carousel: LessonCarousel,
        val mediaUrlPrefix: String) : PagerAdapter() {

    init {
        // Turn the relative image paths into full URLs
        for (image in carousel.images) {
            image.image_url = "$mediaUrlPrefix${image.image_url}"
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated without a parent because the view is added to the container just below; the
        // same view is returned as the pager's key, which isViewFromObject compares by equality
        // and destroyItem removes.
        val view: View = LayoutInflater.from(container.context).inflate(R.layout.list_item_carousel_image, null)
        val ivCarouselImage = view.findViewById<ImageView>(R.id.ivCarouselImage)

        val url = carousel.images[position].image_url

        // Any URL that contains ".gif" anywhere, not only at its end, is passed as a GIF.
        ImageUtils.displayImage(
            ctx,
            url.contains(".gif"),
            url,
            ivCarouselImage,
            null
        )

        ivCarouselImage.setOnClickListener {
            val intent = Intent(container.context, ImageGalleryActivity::class.java)
            intent.putExtra("extra:image:collection", carousel)
            intent.putExtra("extra:current:item", position)
            ctx.startActivity(intent)
        }

        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, objectView: Any) {
        container.removeView(objectView as View)
    }

    override fun isViewFromObject(view: View, objectView: Any): Boolean {
        return view == objectView
    }

    override fun getCount(): Int {
        return carousel.images.size
    }

}
