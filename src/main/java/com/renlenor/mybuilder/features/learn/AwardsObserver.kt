package com.renlenor.mybuilder.features.learn

import androidx.lifecycle.Observer

import com.renlenor.mybuilder.features.learn.models.Award

/**
 * Marks the awards the user has earned (a stored award state) and publishes the list through the
 * view model's merged awards.
 */
class AwardsObserver(private val vm: LearnViewModel) : Observer<List<Award>> {
    override fun onChanged(awards: List<Award>?) {
        val earned = vm.dataManager.getAwards().filter { it.earned }
        // An award counts as earned only when both id and parent_uuid match a stored earned award.
        awards?.forEach { award ->
            award.earned = earned.any { it.id == award.id && it.parent_uuid == award.parent_uuid }
        }
        // A null list is published as null.
        vm.getAllAwards().value = awards
    }
}
