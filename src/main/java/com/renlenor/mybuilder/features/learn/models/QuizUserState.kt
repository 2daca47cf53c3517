/*
 * Holds one quiz's progress and completion flag, linked to its lesson by lesson_uuid; only those
 * two fields can change.
 */
package com.renlenor.mybuilder.features.learn.models

data class QuizUserState(val uuid: String,
                         val lesson_uuid: String,
                         var completed: Boolean,
                         var progress: Float) {

    override fun toString(): String {
        return "[Quiz] ID=$uuid belonging to Lesson=$lesson_uuid with Progress: $progress. Completed: $completed"
    }
}
