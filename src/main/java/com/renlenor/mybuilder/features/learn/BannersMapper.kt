package com.renlenor.mybuilder.features.learn

import com.renlenor.mybuilder.features.learn.models.BannersWrapper
import com.renlenor.mybuilder.features.media_list.data.Banner

import io.reactivex.functions.Function

/**
 * Unwraps the banners response into the plain banner list.
 */
object BannersMapper : Function<BannersWrapper, List<Banner>> {
    /**
     * Passes the list on as is, with nothing filtered.
     */
    override fun apply(wrapper: BannersWrapper): List<Banner> {
        return wrapper.banners
    }
}
