/*
 * Models a lesson with its sections, an optional quiz and an optional award, picks the label for
 * the quiz button from progress, and turns the whole lesson into an Android Parcel. writeToParcel
 * and CREATOR.createFromParcel must stay in step: first the scalars, then a 1/0 presence flag
 * before the quiz, then a section count followed by each section, then a 1/0 flag before the
 * award. Nested Quiz, LessonSection and Award objects are written inline through their own
 * writeToParcel and read back through their creators.
 */
package com.renlenor.mybuilder.features.learn.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.features.learn.LessonUtils

class Lesson(
        val uuid: String,
        val course_uuid: String,
        val title: String,
        var number: Int,
        val description: String,
        var completed: Boolean = false,
        var hasQuiz: Boolean = false,
        val completion_time: String,
        var progress: Float = 0f,
        var quiz: Quiz? = null,
        @Expose
        @SerializedName("sections") val sections: List<LessonSection> = arrayListOf(),
        var award: Award? = null): Parcelable {

        /**
         * Maps progress to a string resource. A value of at most 0.9 shows take, a value below 1
         * shows continue, exactly 1 with the lesson not completed shows retry, and anything else
         * falls back to take. For example, 0.5 gives take, 0.95 gives continue, 1.0 uncompleted
         * gives retry and 1.0 completed gives take.
         */
        fun getQuizLabel(): Int{
                if(progress <= MAX_PROGRESS_QUIZ) return R.string.learn_quiz_take
                if(progress < MAX_PROGRESS) return R.string.learn_quiz_continue
                if(progress == MAX_PROGRESS && !completed) return R.string.learn_quiz_retry

                return R.string.learn_quiz_take
        }

        fun hasAward(): Boolean{
                return award != null
        }

        /** The uuid of the lesson's quiz, once one is attached. */
        val quiz_uuid: String?
                get() = quiz?.uuid

        /** A lesson with a quiz is interactive: passing its quiz completes it. */
        fun getType(): String =
                if (hasQuiz) LessonUtils.LESSON_TYPE_INTERACTIVE else LessonUtils.LESSON_TYPE_READING

        override fun toString(): String {
                var result = "[LESSON] with id=$uuid and progress=$progress is completed?=$completed. Also hasQuiz=$hasQuiz"
                for (section in sections){
                        result += "\n $section"
                }
                return result
        }

        companion object CREATOR : Parcelable.Creator<Lesson> {
                /**
                 * Reads in the order writeToParcel used. Each nullable nested object comes after a
                 * flag, and sections are rebuilt by reading the count and then reading that many
                 * sections.
                 */
                override fun createFromParcel(parcel: Parcel): Lesson = Lesson(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readString()!!,
                        parcel.readFloat(),
                        if (parcel.readInt() != 0) Quiz.createFromParcel(parcel) else null,
                        ArrayList<LessonSection>().apply { repeat(parcel.readInt()) { add(LessonSection.createFromParcel(parcel)) } },
                        if (parcel.readInt() != 0) Award.createFromParcel(parcel) else null)

                override fun newArray(size: Int): Array<Lesson?> = arrayOfNulls(size)

                /**
                 * Progress at or below this value still labels the quiz as take.
                 */
                const val MAX_PROGRESS_QUIZ = .9f
                const val MAX_PROGRESS = 1f
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(uuid)
                dest.writeString(course_uuid)
                dest.writeString(title)
                dest.writeInt(number)
                dest.writeString(description)
                dest.writeInt(if (completed) 1 else 0)
                dest.writeInt(if (hasQuiz) 1 else 0)
                dest.writeString(completion_time)
                dest.writeFloat(progress)
                // Writes 1 and then the quiz, or only 0 when there is no quiz. createFromParcel
                // checks this flag before it reads a Quiz.
                quiz?.let{
                        dest.writeInt(1)
                        quiz!!.writeToParcel(dest, 0)
                } ?: dest.writeInt(0)
                // The count comes first so the reader knows how many sections follow, and an empty
                // list writes just 0.
                dest.writeInt(sections.size)
                for(s in sections) s.writeToParcel(dest, 0)
                // Uses the same flag scheme as the quiz, and it comes last, matching the final
                // read in createFromParcel.
                award?.let {
                        dest.writeInt(1)
                        award!!.writeToParcel(dest, 0)
                } ?: dest.writeInt(0)
        }
}
