/*
 * Carries one header string through a Parcel. writeToParcel writes the string, and the Parcel
 * constructor, called from CREATOR, reads it back.
 */
package com.renlenor.mybuilder.features.learn.models

import android.os.Parcel
import android.os.Parcelable

class LessonHeader(val content: String) : Parcelable {
    /**
     * The !! turns a null read into a NullPointerException; content is non-null, so a parcel
     * written by this class holds a string here.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LessonHeader> {
        override fun createFromParcel(parcel: Parcel): LessonHeader {
            return LessonHeader(parcel)
        }

        override fun newArray(size: Int): Array<LessonHeader?> {
            return arrayOfNulls(size)
        }
    }
}
