/*
 * Writes an answer as two ints, its content, then correct and user_selected as ints, and reads
 * them back in the same order. A QuizQuestion parcel embeds one such record per answer.
 */
package com.renlenor.mybuilder.features.learn.models

import android.os.Parcel
import android.os.Parcelable

/**
 * One answer of a quiz question; user_selected records the user's choice in this attempt.
 */
class QuizAnswer(
        val id: Int,
        val quiz_question_id: Int,
        val content: String,
        val correct: Boolean,
        var user_selected: Boolean = false) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(quiz_question_id)
        dest.writeString(content)
        dest.writeInt(if (correct) 1 else 0)
        dest.writeInt(if (user_selected) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<QuizAnswer> {
        /**
         * Kotlin evaluates arguments from left to right, so each read lines up with the field
         * written in that place.
         */
        override fun createFromParcel(p: Parcel): QuizAnswer =
                QuizAnswer(p.readInt(), p.readInt(), p.readString()!!, p.readInt() != 0, p.readInt() != 0)

        override fun newArray(size: Int): Array<QuizAnswer?> = arrayOfNulls(size)
    }
}
