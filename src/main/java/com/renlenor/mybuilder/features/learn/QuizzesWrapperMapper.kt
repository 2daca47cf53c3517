/*
 * Unwraps a QuizzesWrapper by returning its quizzes list unchanged, so a stream of wrappers
 * becomes a stream of quiz lists.
 */
package com.renlenor.mybuilder.features.learn

import com.renlenor.mybuilder.features.learn.models.Quiz
import com.renlenor.mybuilder.features.learn.models.QuizzesWrapper

import io.reactivex.functions.Function

object QuizzesWrapperMapper : Function<QuizzesWrapper, List<Quiz>> {
    override fun apply(wrapper: QuizzesWrapper): List<Quiz> {
        return wrapper.quizzes
    }
}
