/*
 * Sets the path's course_number to the number of courses in the paired wrapper, so 4 courses give
 * 4, and returns that same Path.
 */
package com.renlenor.mybuilder.features.learn

import com.renlenor.mybuilder.features.learn.models.CoursesWrapper
import com.renlenor.mybuilder.features.learn.models.Path

import io.reactivex.functions.Function

object PathCourseNumberSetter : Function<Pair<Path, CoursesWrapper>, Path> {
    override fun apply(it: Pair<Path, CoursesWrapper>): Path {
        it.first.course_number = it.second.courses.size
        return it.first
    }
}
