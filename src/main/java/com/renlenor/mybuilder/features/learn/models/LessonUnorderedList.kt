/*
 * Carries a list of strings through a Parcel with the same layout as LessonOrderedList.
 * writeStringList writes the list, and createStringArrayList reads it back when CREATOR rebuilds
 * the object.
 */
package com.renlenor.mybuilder.features.learn.models

import android.os.Parcel
import android.os.Parcelable

class LessonUnorderedList(val content: List<String>) : Parcelable {
    /**
     * A null list in the parcel makes createStringArrayList return null, and the !! then throws;
     * an empty list reads back as empty.
     */
    constructor(parcel: Parcel) : this(parcel.createStringArrayList()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LessonUnorderedList> {
        override fun createFromParcel(parcel: Parcel): LessonUnorderedList {
            return LessonUnorderedList(parcel)
        }

        override fun newArray(size: Int): Array<LessonUnorderedList?> {
            return arrayOfNulls(size)
        }
    }
}
