/*
 * Counts, for each course, the lessons whose course_uuid equals its uuid, writes that count into
 * the course objects in place and returns the same list.
 */
package com.renlenor.mybuilder.features.learn

import com.renlenor.mybuilder.features.learn.models.Course
import com.renlenor.mybuilder.features.learn.models.LessonsWrapper

import io.reactivex.functions.Function

object CourseLessonCountSetter : Function<Pair<List<Course>, LessonsWrapper>, List<Course>> {
    override fun apply(it: Pair<List<Course>, LessonsWrapper>): List<Course> {
        it.first.forEach { course ->
            course.lesson_number = 0
            it.second.lessons.forEach { lesson ->
                if (lesson.course_uuid == course.uuid) {
                    course.lesson_number++
                }
            }
        }

        return it.first //return the course list with lesson numbers set here
    }
}
