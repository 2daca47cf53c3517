/*
 * Unwraps a PathsWrapper by returning its paths list unchanged, so later filters such as
 * PathsFilter receive plain lists.
 */
package com.renlenor.mybuilder.features.learn

import com.renlenor.mybuilder.features.learn.models.Path
import com.renlenor.mybuilder.features.learn.models.PathsWrapper

import io.reactivex.functions.Function

object PathsWrapperMapper : Function<PathsWrapper, List<Path>> {
    override fun apply(wrapper: PathsWrapper): List<Path> {
        return wrapper.paths
    }
}
