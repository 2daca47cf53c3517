package com.renlenor.mybuilder.features.learn

import com.renlenor.mybuilder.features.learn.models.Award

import io.reactivex.functions.Function

/**
 * Merges the per-source award lists into one list, keeping their order.
 */
object FlattenAwardLists : Function<List<List<Award>>, List<Award>> {
    override fun apply(it: List<List<Award>>): List<Award> {
        return it.flatten() //make one big list out of all of the lists
    }

}
