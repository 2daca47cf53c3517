/*
 * Holds the label and target url of a lesson button, put into a Parcel as two strings that are
 * written and read in the same order.
 */
package com.renlenor.mybuilder.features.learn.models

import android.os.Parcel
import android.os.Parcelable

class LessonButton(
        val content: String,
        val url: String): Parcelable {

        override fun describeContents(): Int {
                return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(content)
                dest.writeString(url)
        }

        companion object CREATOR: Parcelable.Creator<LessonButton> {

                override fun createFromParcel(`in`: Parcel): LessonButton {
                        // content is read before url, which matches writeToParcel. A null string
                        // throws on the non-null assertion.
                        return LessonButton(`in`.readString()!!, `in`.readString()!!)
                }

                override fun newArray(size: Int): Array<LessonButton?> {
                        return arrayOfNulls(size)
                }
        }
}
