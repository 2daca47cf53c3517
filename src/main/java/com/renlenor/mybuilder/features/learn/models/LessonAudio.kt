/*
 * Holds a lesson's audio length and two URLs, and turns them into an Android Parcel and back as
 * three strings in a fixed order.
 */
package com.renlenor.mybuilder.features.learn.models

import android.os.Parcel
import android.os.Parcelable

class LessonAudio(
        val length: String,
        val source_url: String,
        val stream_url: String): Parcelable {

        override fun describeContents(): Int {
                return 0
        }

        /**
         * The order here sets the order in which createFromParcel must read.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(length)
                dest.writeString(source_url)
                dest.writeString(stream_url)
        }

        companion object CREATOR: Parcelable.Creator<LessonAudio> {

                /**
                 * Reads the three strings in the order writeToParcel wrote them. A null in any
                 * slot throws.
                 */
                override fun createFromParcel(`in`: Parcel): LessonAudio {
                        return LessonAudio(
                                `in`.readString()!!,
                                `in`.readString()!!,
                                `in`.readString()!!)
                }

                override fun newArray(size: Int): Array<LessonAudio?> {
                        return arrayOfNulls(size)
                }
        }
}
