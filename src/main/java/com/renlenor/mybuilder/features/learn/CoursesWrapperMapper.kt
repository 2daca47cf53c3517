/*
 * Unwraps a CoursesWrapper by returning its courses list unchanged, so a stream of wrappers
 * becomes a stream of course lists.
 */
package com.renlenor.mybuilder.features.learn

import com.renlenor.mybuilder.features.learn.models.Course
import com.renlenor.mybuilder.features.learn.models.CoursesWrapper

import io.reactivex.functions.Function

object CoursesWrapperMapper : Function<CoursesWrapper, List<Course>> {
    override fun apply(wrapper: CoursesWrapper): List<Course> {
        return wrapper.courses
    }
}
