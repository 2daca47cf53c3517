/*
 * Holds a single LessonImage and adds no fields of its own. It parcels by handing off to that
 * image's own writeToParcel and CREATOR, so its parcel layout is exactly the image's layout.
 */
package com.renlenor.mybuilder.features.learn.models

import android.os.Parcel
import android.os.Parcelable

class LessonImageSection(
        val image: LessonImage
) : Parcelable {
    /**
     * Reads the image straight from the current parcel position, which mirrors writeToParcel.
     */
    constructor(parcel: Parcel) : this(
            LessonImage.CREATOR.createFromParcel(parcel))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        image.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LessonImageSection> {
        override fun createFromParcel(parcel: Parcel): LessonImageSection {
            return LessonImageSection(parcel)
        }

        override fun newArray(size: Int): Array<LessonImageSection?> {
            return arrayOfNulls(size)
        }
    }
}
