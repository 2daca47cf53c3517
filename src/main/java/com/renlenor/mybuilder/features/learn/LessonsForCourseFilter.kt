/*
 * Keeps only lessons whose course_uuid equals the courseId given at construction, in their
 * original order; an empty input or no match gives an empty list.
 */
package com.renlenor.mybuilder.features.learn

import com.renlenor.mybuilder.features.learn.models.Lesson

import io.reactivex.functions.Function

class LessonsForCourseFilter(
    private val courseId: String
) : Function<List<Lesson>, List<Lesson>> {
    override fun apply(it: List<Lesson>): List<Lesson> {//filter lessons out for current course here
        return it.filter { lesson ->
            lesson.course_uuid == courseId
        }
    }

}
