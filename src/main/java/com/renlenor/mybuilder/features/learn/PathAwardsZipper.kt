/*
 * Joins a Path and an AwardsWrapper into one Pair, letting two RxJava sources be combined so a
 * later step can read both together.
 */
package com.renlenor.mybuilder.features.learn

import com.renlenor.mybuilder.features.learn.models.AwardsWrapper
import com.renlenor.mybuilder.features.learn.models.Path

import io.reactivex.functions.BiFunction

object PathAwardsZipper : BiFunction<Path, AwardsWrapper, Pair<Path, AwardsWrapper>> {
    override fun apply(
        path: Path,
        awardsWrapper: AwardsWrapper
    ): Pair<Path, AwardsWrapper> {
        return Pair(path, awardsWrapper)
    }
}
