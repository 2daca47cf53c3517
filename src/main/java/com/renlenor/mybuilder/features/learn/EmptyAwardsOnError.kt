/*
 * Ignores whatever error arrives and returns a new empty award list, so the stream continues
 * without awards.
 */
package com.renlenor.mybuilder.features.learn

import com.renlenor.mybuilder.features.learn.models.Award

import io.reactivex.functions.Function

object EmptyAwardsOnError : Function<Throwable, List<Award>> {
    override fun apply(it: Throwable): List<Award> {
        return listOf()
    }
}
