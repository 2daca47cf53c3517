package com.renlenor.mybuilder.features.learn

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import com.renlenor.mybuilder.features.learn.models.Path

/**
 * Gives each fetched path the user's stored progress (0 when none) and publishes the list.
 */
class PathsObserver(
    private val vm: LearnViewModel,
    private val result: MediatorLiveData<List<Path>>
) : Observer<List<Path>> {
    override fun onChanged(paths: List<Path>?) {
        // Paths without a stored state get 0. A null list is published as null.
        paths?.forEach { it.progress = vm.dataManager.getPathUserState(it.uuid)?.progress ?: 0f }
        result.value = paths
    }
}
