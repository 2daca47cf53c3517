/*
 * Carries a list of strings through a Parcel as a single string list. writeStringList writes it,
 * and createStringArrayList reads it back when CREATOR rebuilds the object.
 */
package com.renlenor.mybuilder.features.learn.models

import android.os.Parcel
import android.os.Parcelable

class LessonOrderedList(val content: List<String>) : Parcelable {
    /**
     * createStringArrayList returns null when a null list was written, and the !! turns that into
     * a NullPointerException; an empty list reads back as empty.
     */
    constructor(parcel: Parcel) : this(parcel.createStringArrayList()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LessonOrderedList> {
        override fun createFromParcel(parcel: Parcel): LessonOrderedList {
            return LessonOrderedList(parcel)
        }

        override fun newArray(size: Int): Array<LessonOrderedList?> {
            return arrayOfNulls(size)
        }
    }
}
