/*
 * Backs a ViewPager with pages built on demand from the current banner list: each page is an
 * ImageView that Picasso loads, added to and removed from the pager's container. setData swaps the
 * list and notifies the adapter, and a self-reposting runnable advances one page every five
 * seconds.
 */
package com.renlenor.mybuilder.features.downline_reporting.viewholders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.data.local.BannerInterface
import com.squareup.picasso.Picasso

/**
 * A row of banners (layout list_item_banners): one page per banner image, turning by itself once
 * initScrolling has run; the row takes no room while there are no banners.
 */
class BannerToolsPagerViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val pager = view.findViewById<ViewPager>(R.id.vpBanners)
    private var banners: List<BannerInterface> = emptyList()

    private val pages = object : PagerAdapter() {
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val image = ImageView(container.context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            Picasso.get().load(banners[position].imageUrl).into(image)
            container.addView(image)
            return image
        }

        override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
            container.removeView(page as View)
        }

        // instantiateItem returns the view itself, so a page matches its key by identity.
        override fun isViewFromObject(view: View, page: Any): Boolean = view == page

        override fun getCount(): Int = banners.size
    }

    private val turn = object : Runnable {
        override fun run() {
            // The modulo wraps the last page to the first; with three banners, page 2 goes to 0.
            // With no banners the turn is skipped, but the loop goes on.
            if (banners.isNotEmpty()) pager.currentItem = (pager.currentItem + 1) % banners.size
            pager.postDelayed(this, TURN_MS)
        }
    }

    init {
        pager.adapter = pages
    }

    /** Turns to the next banner every few seconds. */
    fun initScrolling() {
        // Each call starts another loop, so this should run once per holder.
        pager.postDelayed(turn, TURN_MS)
    }

    fun setData(banners: List<BannerInterface>) {
        this.banners = banners
        pages.notifyDataSetChanged()
        pager.visibility = if (banners.isEmpty()) View.GONE else View.VISIBLE
    }

    companion object {
        private const val TURN_MS = 5000L
    }
}
