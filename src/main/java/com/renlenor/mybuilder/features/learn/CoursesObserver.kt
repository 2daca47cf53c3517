package com.renlenor.mybuilder.features.learn

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import com.renlenor.mybuilder.features.learn.models.Course

/**
 * Gives each fetched course the user's stored progress (0 when none) and publishes the list.
 */
class CoursesObserver(
    private val vm: LearnViewModel,
    private val result: MediatorLiveData<List<Course>>
) : Observer<List<Course>> {
    override fun onChanged(courses: List<Course>?) {
        // Courses with no stored state get 0, so no progress value from the response is kept.
        courses?.forEach { it.progress = vm.dataManager.getCourseUserState(it.uuid)?.progress ?: 0f }
        result.value = courses
    }
}
