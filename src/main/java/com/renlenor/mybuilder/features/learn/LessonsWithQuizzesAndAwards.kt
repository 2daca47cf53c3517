/*
 * Links quizzes and awards to lessons by uuid, mutating the lesson and award objects, and starts a
 * background insert of a default user state for each lesson lacking one.
 */
package com.renlenor.mybuilder.features.learn

import com.renlenor.mybuilder.features.learn.models.Award
import com.renlenor.mybuilder.features.learn.models.Lesson
import com.renlenor.mybuilder.features.learn.models.LessonUserState
import com.renlenor.mybuilder.features.learn.models.Quiz

import io.reactivex.functions.Function3

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

//function which attaches their quizzes and awards to the lessons and returns the same lesson list
class LessonsWithQuizzesAndAwards(
    private val viewModel: LearnViewModel
) : Function3<List<Quiz>, List<Lesson>, List<Award>, List<Lesson>> {
    override fun apply(q: List<Quiz>, l: List<Lesson>, a: List<Award>): List<Lesson> {
        // When several quizzes or awards match one lesson, the last match wins, since later
        // matches overwrite earlier ones.
        l.forEachIndexed { i, lesson ->
            q.forEach { quiz ->
                if (quiz.lesson_uuid == lesson.uuid) {
                    lesson.quiz = quiz
                    lesson.hasQuiz = true
                }
            }

            a.forEach { award ->
                if (award.parent_uuid == lesson.uuid && award.parent_class == "lesson") {
                    lesson.award = award
                }
                // Only during the first lesson is each award's image_url passed through
                // getMediaUrl, so each award is converted once; with no lessons none are.
                if (i == 0) {
                    award.image_url = viewModel.getMediaUrl(award.image_url)
                }
            }

            // One coroutine per lesson; apply returns without waiting, so these lookups and
            // inserts may finish after the list is emitted.
            GlobalScope.launch {
                if (viewModel.dataManager.getLessonUserState(lesson.uuid) == null) {
                    viewModel.dataManager.addLesson(
                        LessonUserState(
                            lesson.uuid,
                            lesson.course_uuid,
                            false,
                            0f
                        )
                    )
                }
            }
        }

        return l
    }
}
