/*
 * Ignores whatever error arrives and returns a new empty lesson list, so the stream continues
 * without lessons.
 */
package com.renlenor.mybuilder.features.learn

import com.renlenor.mybuilder.features.learn.models.Lesson

import io.reactivex.functions.Function

object EmptyLessonsOnError : Function<Throwable, List<Lesson>> {
    override fun apply(it: Throwable): List<Lesson> {
        return listOf()
    }
}
