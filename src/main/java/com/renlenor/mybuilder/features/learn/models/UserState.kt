/*
 * Gathers a user's state lists for courses, lessons, quizzes, quiz answers, paths and awards. Each
 * of the six defaults to an empty list, and @Expose keeps each in JSON when Gson requires that
 * annotation.
 */
package com.renlenor.mybuilder.features.learn.models

import com.google.gson.annotations.Expose

data class UserState(@Expose var courses: List<CourseUserState> = listOf(),
                     @Expose var lessons: List<LessonUserState> = listOf(),
                     @Expose var quizzes: List<QuizUserState> = listOf(),
                     @Expose var quiz_answers: List<QuizAnswerUserState> = listOf(),
                     @Expose var paths: List<PathUserState> = listOf(),
                     @Expose var awards: List<AwardUserState> = listOf())
