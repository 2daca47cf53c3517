/*
 * Parcels a question with each of its answers written inline through QuizAnswer's own parcel
 * methods, so a Quiz parcel can nest it. Reading rebuilds the answers into a new list.
 */
package com.renlenor.mybuilder.features.learn.models

import android.os.Parcel
import android.os.Parcelable

/**
 * A quiz question with its answers; the parcel holds the answer count before the answers.
 */
class QuizQuestion(
        val id: Int,
        val content: String,
        var quiz_answers: List<QuizAnswer>) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(content)
        dest.writeInt(quiz_answers.size)
        quiz_answers.forEach { it.writeToParcel(dest, 0) }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<QuizQuestion> {
        /**
         * Reads exactly the counted number of answers, so the next question in a Quiz parcel
         * starts right after them. A count of 0 gives an empty list.
         */
        override fun createFromParcel(p: Parcel): QuizQuestion = QuizQuestion(p.readInt(), p.readString()!!,
                ArrayList<QuizAnswer>().apply { repeat(p.readInt()) { add(QuizAnswer.createFromParcel(p)) } })

        override fun newArray(size: Int): Array<QuizQuestion?> = arrayOfNulls(size)
    }
}
