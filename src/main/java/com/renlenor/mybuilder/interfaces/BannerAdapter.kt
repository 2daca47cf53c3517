package com.renlenor.mybuilder.interfaces

import com.renlenor.mybuilder.data.local.BannerInterface

/** A list that shows banners above its items. */
interface BannerAdapter {
    /**
     * Gives the list the banners to show above its items.
     */
    fun setLearnBanners(banners: List<BannerInterface>)
}
