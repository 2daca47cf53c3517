package com.renlenor.mybuilder.features.learn

import com.renlenor.mybuilder.features.learn.models.Quiz

/**
 * The quiz being taken, with the progress and completion of the user's stored quiz state.
 */
fun quizWithUserState(vm: LearnViewModel): Quiz? {
    val quiz = vm.mQuiz ?: return null
    // Changes mQuiz itself. Without a stored state, the quiz keeps the values it already had.
    vm.dataManager.getQuizUserState(quiz.uuid)?.let {
        quiz.progress = it.progress
        quiz.completed = it.completed
    }
    return quiz
}
