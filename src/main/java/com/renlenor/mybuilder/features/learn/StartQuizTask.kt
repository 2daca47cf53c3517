package com.renlenor.mybuilder.features.learn

import androidx.lifecycle.MutableLiveData

import com.renlenor.mybuilder.features.learn.models.Lesson
import com.renlenor.mybuilder.features.learn.models.Quiz

/**
 * Starts a lesson's quiz off the main thread: clears the choices of an earlier attempt and, with
 * saveLesson, makes the lesson the selected one, so that saving the quiz's progress completes it.
 */
class StartQuizTask(
    private val vm: LearnViewModel,
    private val quiz: Quiz,
    private val saveLesson: Boolean,
    private val lesson: Lesson
) {
    operator fun invoke() {
        // Every choice is cleared, so an earlier attempt's answers are not counted again.
        quiz.quiz_questions.forEach { question -> question.quiz_answers.forEach { it.user_selected = false } }
        // Posted, not set: this runs off the main thread, where LiveData.setValue throws.
        if (saveLesson) {
            (vm.getSelectedLesson() as MutableLiveData<Lesson>).postValue(lesson)
        }
    }
}
