/*
 * Rebuilds a quiz's stored state from the answers the user selected. For each question, the old
 * saved answers are wiped and the selected ones are saved again. Each selected answer adds an
 * equal share of progress. The quiz state is then saved, the lesson's progress is moved into the
 * 90–100% band, and the course is recalculated.
 */
package com.renlenor.mybuilder.features.learn

import com.renlenor.mybuilder.features.learn.models.Quiz
import com.renlenor.mybuilder.features.learn.models.QuizAnswerUserState
import com.renlenor.mybuilder.features.learn.models.QuizUserState

internal fun LearnViewModel.saveQuizProgressLambda(quiz: Quiz, nTotalQuestions: Int, model: LearnViewModel, originalQuiz: Quiz) {
    // Each question is worth an equal share; with 4 total questions, that share is 0.25.
    val progressPerQuestion = 1f / nTotalQuestions
    var numCorrectAnswers = 0
    quiz.progress = 0.0f
    quiz.quiz_questions.forEach { question ->
        model.dataManager.wipeQuizAnswers(question.id)
        question.quiz_answers.forEach { answer ->
            if (answer.user_selected) {
                // Progress grows per selected answer, not per question. A question with two
                // selected answers adds two shares.
                quiz.progress = quiz.progress + progressPerQuestion
                if (answer.correct) {
                    numCorrectAnswers++
                }
            }
            if (answer.user_selected) {
                val quizAnswer = QuizAnswerUserState(answer.id, quiz.uuid, question.id)
                dataManager.addQuizAnswer(quizAnswer)
            }
        }
    }
    // concat the progress for missing questions till total questions
    quiz.progress = quiz.progress + progressPerQuestion * (nTotalQuestions - quiz.quiz_questions.size)
    // calculate completed
    if (numCorrectAnswers == quiz.quiz_questions.size) {
        // Only correct selected answers count; with 3 questions, 3 of them are needed. This only
        // ever sets completed to true.
        quiz.completed = true
    }
    val quizUserState = QuizUserState(quiz.uuid, quiz.lesson_uuid, quiz.completed, quiz.progress)
    dataManager.addQuiz(quizUserState)
    // The lesson must already have a stored user state, or this throws.
    val lessonUserState = dataManager.getLessonUserState(quiz.lesson_uuid)!!
    // Maps quiz progress into the range 0.9–1.0. For example, 0.5 becomes 0.95, and 0 becomes 0.9.
    lessonUserState.progress = (quiz.progress * 0.1f) + 0.9f
    if (quiz.completed) {
        lessonUserState.completed = true
    }
    dataManager.addLesson(lessonUserState)
    // Runs after the lesson is saved, so the course is recalculated with the updated lesson.
    recalculateCourse(lessonUserState.course_uuid)
}
