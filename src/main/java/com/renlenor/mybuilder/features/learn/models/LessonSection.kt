/*
 * A general lesson section that holds every field any kind of section can use, all of them
 * nullable or defaulted. Each get method converts it into one specific model by picking the fields
 * that model needs. The section travels through a Parcel field by field, so the Parcel constructor
 * must read in exactly the order writeToParcel writes, including the flag and count that come
 * before the image items.
 */
package com.renlenor.mybuilder.features.learn.models

import android.os.Parcel
import android.os.Parcelable

class LessonSection(
        var section_type: String = "",
        var id: Int = 0,
        var lesson_uuid: String? = null,
        var sort_order: Int = 0,
        val content: String? = null,
        val content_list: List<String>?,
        val length: String? = null,
        val images: List<LessonImage>? = emptyList(),
        val source_url: String? = null,
        val thumbnail_url: String? = null,
        val stream_url: String? = null,
        val url: String? = null
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<LessonSection> {
        const val EXTRA = "extra_lesson_section"
        override fun createFromParcel(parcel: Parcel): LessonSection {
            return LessonSection(parcel)
        }

        override fun newArray(size: Int): Array<LessonSection?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Like the other getters, this uses !! and throws a NullPointerException if a field that kind
     * needs is null, so call it only for a section whose data includes that field.
     */
    fun getLessonText(): LessonText {
        return LessonText(content!!)
    }

    fun getLessonVideo(): LessonVideo {
        return LessonVideo(thumbnail_url!!, length!!, source_url!!, stream_url!!)
    }

    fun getLessonPDF(): LessonPDF {
        return LessonPDF(source_url!!, thumbnail_url!!)
    }

    fun getLessonCarousel(): LessonCarousel {
        return LessonCarousel(images!!)
    }

    fun getLessonAudio(): LessonAudio {
        return LessonAudio(length!!, source_url!!, stream_url!!)
    }

    fun getLessonButton(): LessonButton {
        return LessonButton(content!!, url!!)
    }

    fun getLessonImage(): LessonImageSection {
        // Takes only the first image. An empty list throws IndexOutOfBoundsException, and a null
        // list throws NullPointerException.
        return LessonImageSection(images!![0])
    }

    fun getLessonQuote(): LessonQuote {
        return LessonQuote(content!!)
    }

    fun getLessonOrderedList(): LessonOrderedList {
        return LessonOrderedList(content_list!!)
    }

    fun getLessonUnorderedList(): LessonUnorderedList {
        return LessonUnorderedList(content_list!!)
    }

    fun getLessonHeader(): LessonHeader {
        return LessonHeader(content!!)
    }

    /**
     * Reads the fields in writeToParcel's order. section_type is always written from a non-null
     * String, so its !! holds for parcels made by this class.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.createStringArrayList(),
            parcel.readString(),
            if (parcel.readInt() != 0) {
                mutableListOf<LessonImage>().apply {
                    val size = parcel.readInt()
                    repeat(size) {
                        add(LessonImage.CREATOR.createFromParcel(parcel))
                    }
                }
            } else { null },
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun toString(): String {
        return "[LessonSection] haz id $id and section_type $section_type"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(section_type)
        parcel.writeInt(id)
        parcel.writeString(lesson_uuid)
        parcel.writeInt(sort_order)
        parcel.writeString(content)
        // writeStringList accepts a null list, and createStringArrayList returns null for it, so
        // content_list needs no presence flag, unlike images.
        parcel.writeStringList(content_list)
        parcel.writeString(length)
        // Presence flag for the nullable image list, followed by its items
        if (images == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
        }
        if (images != null) {
            parcel.writeInt(images.size)
            images.forEach {
                it.writeToParcel(parcel, 0)
            }
        }
        parcel.writeString(source_url)
        parcel.writeString(thumbnail_url)
        parcel.writeString(stream_url)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }
}
