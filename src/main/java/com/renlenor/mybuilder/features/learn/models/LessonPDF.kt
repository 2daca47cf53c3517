/*
 * Carries a source URL and a thumbnail URL through a Parcel as two strings. The constructor reads
 * them in the order writeToParcel writes them, so swapping the order on one side would swap the
 * two values.
 */
package com.renlenor.mybuilder.features.learn.models

import android.os.Parcel
import android.os.Parcelable

class LessonPDF(var source_url: String, var thumbnail_url: String) : Parcelable {
    /**
     * Each !! throws a NullPointerException if a null string is read in that slot.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(source_url)
        parcel.writeString(thumbnail_url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LessonPDF> {
        override fun createFromParcel(parcel: Parcel): LessonPDF {
            return LessonPDF(parcel)
        }

        override fun newArray(size: Int): Array<LessonPDF?> {
            return arrayOfNulls(size)
        }
    }
}
