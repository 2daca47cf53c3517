/*
 * Carries four strings for a video through a Parcel: the thumbnail URL, the length, the source URL
 * and the stream URL. The constructor reads them in writeToParcel's order. Because all four are
 * Strings, changing the order on one side swaps values silently instead of failing.
 */
package com.renlenor.mybuilder.features.learn.models

import android.os.Parcel
import android.os.Parcelable

class LessonVideo(
        val thumbnail_url: String,
        val length: String,
        val source_url: String,
        val stream_url: String
) : Parcelable {
    /**
     * Each !! throws if its slot holds null. LessonSection.getLessonVideo already throws on any
     * null field, so a video built there has all four values.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(thumbnail_url)
        parcel.writeString(length)
        parcel.writeString(source_url)
        parcel.writeString(stream_url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LessonVideo> {
        override fun createFromParcel(parcel: Parcel): LessonVideo {
            return LessonVideo(parcel)
        }

        override fun newArray(size: Int): Array<LessonVideo?> {
            return arrayOfNulls(size)
        }
    }
}
