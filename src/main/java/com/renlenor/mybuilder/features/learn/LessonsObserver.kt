package com.renlenor.mybuilder.features.learn

import androidx.lifecycle.Observer

import com.renlenor.mybuilder.features.learn.models.Lesson

/**
 * Gives each fetched lesson of the course the user's stored progress and completion, and publishes
 * the list through the view model's merged lessons.
 */
class LessonsObserver(
    private val vm: LearnViewModel,
    private val courseId: String
) : Observer<List<Lesson>> {
    override fun onChanged(lessons: List<Lesson>?) {
        lessons?.forEach { lesson ->
            vm.dataManager.getLessonUserState(lesson.uuid)?.let {
                lesson.progress = it.progress
                lesson.completed = it.completed
            }
        }
        vm.getLessons(courseId).value = lessons
    }
}
