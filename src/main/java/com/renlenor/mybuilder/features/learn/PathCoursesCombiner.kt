package com.renlenor.mybuilder.features.learn

import com.renlenor.mybuilder.features.learn.models.CoursesWrapper
import com.renlenor.mybuilder.features.learn.models.Path

import io.reactivex.functions.BiFunction

/**
 * Keeps each path paired with its courses response so its course count can be set.
 */
object PathCoursesCombiner : BiFunction<Path, CoursesWrapper, Pair<Path, CoursesWrapper>> {
    override fun apply(path: Path, coursesWrapper: CoursesWrapper): Pair<Path, CoursesWrapper> {
        // Both pass on unchanged. The step that reads the pair sets the course count.
        return Pair(path, coursesWrapper)
    }
}
