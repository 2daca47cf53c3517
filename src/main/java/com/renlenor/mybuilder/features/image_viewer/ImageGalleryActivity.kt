/*
 * Reads a parcelled LessonCarousel from the intent, hands it to a CarouselAdapter on vpGallery and
 * turns to the requested page.
 */
package com.renlenor.mybuilder.features.image_viewer

import android.os.Bundle

import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.base.BaseActivity
import com.renlenor.mybuilder.features.learn.adapters.CarouselAdapter
import com.renlenor.mybuilder.features.learn.models.LessonCarousel

import kotlinx.android.synthetic.main.activity_image_gallery.*

/**
 * The images of a lesson carousel (extra:image:collection, full URLs), one page each, opened at
 * extra:current:item.
 */
class ImageGalleryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_gallery)
        // A missing carousel extra throws at launch, so every caller must supply it.
        val carousel = intent.getParcelableExtra<LessonCarousel>("extra:image:collection")!!
        vpGallery.adapter = CarouselAdapter(this, carousel, "")
        // This is set after the adapter so that ViewPager can clamp an index past the last page.
        vpGallery.currentItem = intent.getIntExtra("extra:current:item", 0)
    }
}
