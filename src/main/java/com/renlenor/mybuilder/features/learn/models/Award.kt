/*
 * Holds one award attached to a parent (a lesson or another parent class) and turns it into an
 * Android Parcel and back. The Parcel constructor must read the fields in exactly the order that
 * writeToParcel writes them.
 */
package com.renlenor.mybuilder.features.learn.models

import android.os.Parcel
import android.os.Parcelable

class Award(
        val id: Int,
        val parent_uuid: String,
        val parent_class: String,
        val sort_order: Int,
        val title: String,
        var image_url: String,
        val promo_code: String?,
        var pathId: String?,
        var earned: Boolean): Parcelable {

        /**
         * Reads fields in the order writeToParcel wrote them. The three non-null strings throw if
         * a null was written, while promo_code and pathId may come back null.
         */
        constructor(parcelIn: Parcel): this(parcelIn.readInt(),
                parcelIn.readString()!!,
                parcelIn.readString()!!,
                parcelIn.readInt(),
                parcelIn.readString()!!,
                parcelIn.readString()!!,
                parcelIn.readString(),
                parcelIn.readString(),
                parcelIn.readInt() != 0)

        /**
         * The companion named CREATOR is how Android finds the factory that rebuilds Award objects
         * and arrays from a Parcel.
         */
        companion object CREATOR: Parcelable.Creator<Award> {

                override fun createFromParcel(`in`: Parcel): Award {
                        return Award(`in`)
                }

                override fun newArray(size: Int): Array<Award?> {
                        return arrayOfNulls(size)
                }
        }

        fun belongsToLesson(): Boolean{
                // Only the exact, case-sensitive string "lesson" counts, so any other parent_class
                // gives false.
                return this.parent_class == "lesson"
        }

        override fun describeContents(): Int {
                return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(id)
                dest.writeString(parent_uuid)
                dest.writeString(parent_class)
                dest.writeInt(sort_order)
                dest.writeString(title)
                dest.writeString(image_url)
                dest.writeString(promo_code)
                dest.writeString(pathId)
                // The boolean is written as an int, 1 or 0, and read back as true for any non-zero
                // value.
                dest.writeInt(if (earned) 1 else 0)
        }
}
