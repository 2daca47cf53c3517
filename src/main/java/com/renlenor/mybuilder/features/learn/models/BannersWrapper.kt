package com.renlenor.mybuilder.features.learn.models

import com.google.gson.annotations.Expose
import com.renlenor.mybuilder.features.media_list.data.Banner

/**
 * Gson envelope holding a banners list.
 */
class BannersWrapper (
        @Expose
        val banners: List<Banner>)
