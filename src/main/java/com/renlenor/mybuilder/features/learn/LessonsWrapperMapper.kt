/*
 * Unwraps a LessonsWrapper by returning its lessons list unchanged, turning a stream of wrappers
 * into a stream of lesson lists.
 */
package com.renlenor.mybuilder.features.learn

import com.renlenor.mybuilder.features.learn.models.Lesson
import com.renlenor.mybuilder.features.learn.models.LessonsWrapper

import io.reactivex.functions.Function

object LessonsWrapperMapper : Function<LessonsWrapper, List<Lesson>> {
    override fun apply(wrapper: LessonsWrapper): List<Lesson> {
        return wrapper.lessons
    }

}
