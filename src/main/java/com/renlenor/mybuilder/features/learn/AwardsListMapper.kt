/*
 * Unwraps an AwardsWrapper by returning its awards list as is, with no filtering or sorting, for
 * RxJava map steps.
 */
package com.renlenor.mybuilder.features.learn

import com.renlenor.mybuilder.features.learn.models.Award
import com.renlenor.mybuilder.features.learn.models.AwardsWrapper

import io.reactivex.functions.Function

object AwardsListMapper : Function<AwardsWrapper, List<Award>> {
    override fun apply(wrapper: AwardsWrapper): List<Award> {
        return wrapper.awards
    }
}
