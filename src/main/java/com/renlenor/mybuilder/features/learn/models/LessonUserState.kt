/*
 * A plain data class, not parcelable, that holds a lesson's completion flag and progress along
 * with the course it belongs to, and gives a one-line readable toString.
 */
package com.renlenor.mybuilder.features.learn.models

data class LessonUserState(
        val uuid: String,
        val course_uuid: String,
        var completed: Boolean,
        var progress: Float) {

    override fun toString(): String {
        return "[Lesson] ID=$uuid belonging to Course=$course_uuid with Progress: $progress. Completed: $completed"
    }
}
