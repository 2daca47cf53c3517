/*
 * Carries one text string through a Parcel; LessonSection.getLessonText builds one from a
 * section's content. The Parcel constructor, reached through CREATOR, restores what writeToParcel
 * wrote.
 */
package com.renlenor.mybuilder.features.learn.models

import android.os.Parcel
import android.os.Parcelable

class LessonText(val content: String) : Parcelable {
    /**
     * The !! throws if the slot holds null; content is non-null, so this class's own parcels hold
     * a string here.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LessonText> {
        override fun createFromParcel(parcel: Parcel): LessonText {
            return LessonText(parcel)
        }

        override fun newArray(size: Int): Array<LessonText?> {
            return arrayOfNulls(size)
        }
    }
}
