package com.renlenor.mybuilder.data.local

/** A banner shown above a list. */
interface BannerInterface {
    val imageUrl: String
}
