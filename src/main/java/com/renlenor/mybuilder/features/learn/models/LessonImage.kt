package com.renlenor.mybuilder.features.learn.models

import android.os.Parcel
import android.os.Parcelable

/**
 * An image of a lesson section; image_url is relative to the path's media folder until an adapter
 * prefixes it.
 */
class LessonImage(var image_url: String) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(image_url)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LessonImage> {
        /**
         * Read back in the order written. writeToParcel always writes a non-null string, so the !!
         * holds.
         */
        override fun createFromParcel(parcel: Parcel): LessonImage = LessonImage(parcel.readString()!!)
        override fun newArray(size: Int): Array<LessonImage?> = arrayOfNulls(size)
    }
}
