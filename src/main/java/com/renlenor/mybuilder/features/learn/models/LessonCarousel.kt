/*
 * Wraps a list of LessonImage items so it can travel in a Parcel. writeToParcel stores the count
 * and then each item, and the Parcel constructor, reached through CREATOR, reads them back in the
 * same order.
 */
package com.renlenor.mybuilder.features.learn.models

import android.os.Parcel
import android.os.Parcelable

class LessonCarousel(var images: List<LessonImage>) : Parcelable {

    /**
     * Reads the count first, then rebuilds that many items by calling LessonImage's creator; a
     * count of 0 gives an empty list.
     */
    constructor(parcel: Parcel) : this(mutableListOf<LessonImage>().apply {
        val size = parcel.readInt()
        repeat(size) {
            add(LessonImage.CREATOR.createFromParcel(parcel))
        }
    }) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(images.size)
        images.forEach {
            // The items carry no length of their own, so the count written above is the only thing
            // that tells the reader where the list ends.
            it.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LessonCarousel> {
        override fun createFromParcel(parcel: Parcel): LessonCarousel {
            return LessonCarousel(parcel)
        }

        override fun newArray(size: Int): Array<LessonCarousel?> {
            return arrayOfNulls(size)
        }
    }
}
