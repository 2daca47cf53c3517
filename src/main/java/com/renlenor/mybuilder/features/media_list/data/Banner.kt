package com.renlenor.mybuilder.features.media_list.data

import com.renlenor.mybuilder.data.local.BannerInterface

/** A banner of banners.json; imageUrl is relative until the view model makes it a full URL. */
class Banner(override var imageUrl: String) : BannerInterface
