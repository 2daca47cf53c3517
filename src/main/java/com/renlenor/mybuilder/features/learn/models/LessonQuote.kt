/*
 * Carries one quote string through a Parcel. writeToParcel writes it, and the Parcel constructor,
 * called from CREATOR, reads it back.
 */
package com.renlenor.mybuilder.features.learn.models

import android.os.Parcel
import android.os.Parcelable

class LessonQuote(val content: String) : Parcelable {
    /**
     * The !! throws a NullPointerException if the slot holds null; this class never writes null
     * there because content is non-null.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LessonQuote> {
        override fun createFromParcel(parcel: Parcel): LessonQuote {
            return LessonQuote(parcel)
        }

        override fun newArray(size: Int): Array<LessonQuote?> {
            return arrayOfNulls(size)
        }
    }
}
