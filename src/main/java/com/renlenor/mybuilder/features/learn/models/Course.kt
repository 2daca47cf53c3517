/*
 * Describes a course for listing and turns it into an Android Parcel and back. display_size
 * chooses the layout, and isFeatured is true only for "full".
 */
package com.renlenor.mybuilder.features.learn.models

import android.os.Parcel
import android.os.Parcelable

class Course(
        val uuid: String,
        val title: String,
        val description: String,
        var progress: Float,
        var image_url: String,
        val sort_order: Int,
        var lesson_number: Int,
        val display_size: String): Parcelable {

        /**
         * Reads the eight fields in the same order writeToParcel writes them. A null in any string
         * slot throws here.
         */
        constructor(parcelIn: Parcel) : this(parcelIn.readString()!!, parcelIn.readString()!!, parcelIn.readString()!!,
                parcelIn.readFloat(), parcelIn.readString()!!, parcelIn.readInt(), parcelIn.readInt(), parcelIn.readString()!!)

        /**
         * Any other value, including NOT_FEATURED's "half" or an unexpected string, counts as not
         * featured.
         */
        fun isFeatured(): Boolean = this.display_size == FEATURED

        override fun describeContents(): Int {
                return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(uuid)
                dest.writeString(title)
                dest.writeString(description)
                // The float sits between two strings, so the reader and the writer must keep this
                // slot in the same place.
                dest.writeFloat(progress)
                dest.writeString(image_url)
                dest.writeInt(sort_order)
                dest.writeInt(lesson_number)
                dest.writeString(display_size)
        }

        companion object CREATOR : Parcelable.Creator<Course> {
                override fun createFromParcel(parcel: Parcel): Course = Course(parcel)
                override fun newArray(size: Int): Array<Course?> = arrayOfNulls(size)

                const val FEATURED = "full"
                const val NOT_FEATURED = "half"
        }
}
