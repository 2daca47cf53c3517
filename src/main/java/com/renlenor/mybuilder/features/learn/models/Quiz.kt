/*
 * Parcels a quiz with its questions and their answers, so the answers' user_selected choices
 * travel with it. createFromParcel reads the fields in exactly the order writeToParcel writes
 * them.
 */
package com.renlenor.mybuilder.features.learn.models

import android.os.Parcel
import android.os.Parcelable

/**
 * The quiz of a lesson; progress and completed come from the user's stored quiz state.
 */
class Quiz(
        val uuid: String,
        val lesson_uuid: String,
        val title: String,
        val quiz_questions: List<QuizQuestion>,
        var progress: Float = 0f,
        var completed: Boolean = false) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uuid)
        dest.writeString(lesson_uuid)
        dest.writeString(title)
        // The count comes before the questions so the reader knows how many to read back: 3, then
        // three questions.
        dest.writeInt(quiz_questions.size)
        quiz_questions.forEach { it.writeToParcel(dest, 0) }
        dest.writeFloat(progress)
        // Written as 1 or 0 and read back as true for any nonzero value.
        dest.writeInt(if (completed) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Quiz> {
        override fun createFromParcel(p: Parcel): Quiz = Quiz(p.readString()!!, p.readString()!!, p.readString()!!,
                ArrayList<QuizQuestion>().apply { repeat(p.readInt()) { add(QuizQuestion.createFromParcel(p)) } },
                p.readFloat(), p.readInt() != 0)

        override fun newArray(size: Int): Array<Quiz?> = arrayOfNulls(size)
    }
}
