/*
 * Ignores whatever error arrives and returns a new empty quiz list, so the stream continues
 * without quizzes.
 */
package com.renlenor.mybuilder.features.learn

import com.renlenor.mybuilder.features.learn.models.Quiz

import io.reactivex.functions.Function

object EmptyQuizzesOnError : Function<Throwable, List<Quiz>> {
    override fun apply(it: Throwable): List<Quiz> {
        return listOf()
    }
}
