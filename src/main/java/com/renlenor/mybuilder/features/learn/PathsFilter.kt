/*
 * Keeps paths whose markets include the current market and whose locale equals the given language,
 * then, when pathId is set, narrows them to that uuid.
 */
package com.renlenor.mybuilder.features.learn

import com.renlenor.mybuilder.features.learn.models.Path

import io.reactivex.functions.Function

class PathsFilter(
    private val currentMarket: String,
    private val language: String,
    private val pathId: String?
) : Function<List<Path>, List<Path>> {
    override fun apply(it: List<Path>): List<Path> {
        val paths = it.filter { path ->
            path.markets.contains(currentMarket) && path.locale == language
        }

        // A null pathId keeps every market and locale match; a set one leaves at most the paths
        // with that uuid.
        if (pathId != null) {
            return paths.filter { path ->
                path.uuid == pathId
            }
        }

        return paths
    }
}
