package com.renlenor.mybuilder.data.database

import androidx.lifecycle.LiveData
import com.renlenor.mybuilder.features.learn.models.AwardUserState
import com.renlenor.mybuilder.features.learn.models.CourseUserState
import com.renlenor.mybuilder.features.learn.models.LessonUserState
import com.renlenor.mybuilder.features.learn.models.PathUserState
import com.renlenor.mybuilder.features.learn.models.QuizAnswerUserState
import com.renlenor.mybuilder.features.learn.models.QuizUserState

/** The learn progress tables (LearnDao_Impl is the generated implementation). */
interface LearnDao {

    fun insert(quiz: QuizUserState): Long
    fun insertQuizzes(quizzes: List<QuizUserState>)
    fun insert(answer: QuizAnswerUserState): Long
    fun insertQuizAnswers(quizAnswers: List<QuizAnswerUserState>)
    fun insert(lesson: LessonUserState): Long
    fun insertLessons(lessons: List<LessonUserState>)
    fun insert(course: CourseUserState): Long
    fun insertCourses(courses: List<CourseUserState>)
    fun insert(path: PathUserState): Long
    fun insertPaths(paths: List<PathUserState>)
    fun insert(award: AwardUserState): Long
    fun insertAwards(awards: List<AwardUserState>)

    fun update(quiz: QuizUserState)
    fun update(answer: QuizAnswerUserState)
    fun update(lesson: LessonUserState)
    fun update(course: CourseUserState)
    fun update(path: PathUserState)
    fun update(award: AwardUserState)

    // Inserts the row, or updates it where the insert could not.
    fun upsert(quiz: QuizUserState) { if (insert(quiz) == -1L) update(quiz) }
    fun upsert(answer: QuizAnswerUserState) { if (insert(answer) == -1L) update(answer) }
    fun upsert(lesson: LessonUserState) { if (insert(lesson) == -1L) update(lesson) }
    fun upsert(course: CourseUserState) { if (insert(course) == -1L) update(course) }
    fun upsert(path: PathUserState) { if (insert(path) == -1L) update(path) }
    fun upsert(award: AwardUserState) { if (insert(award) == -1L) update(award) }

    fun deleteAnswers(quizQuestionId: Int)
    fun nukeCourses()
    fun nukeLessons()
    fun nukeQuizAnswers()
    fun nukeQuiz()
    fun nukeAwards()
    fun nukePaths()

    fun getQuiz(uuid: String): QuizUserState?
    fun getAllQuizzes(): List<QuizUserState>
    fun getQuizzes(lesson_uuid: String): LiveData<List<QuizUserState>>
    fun getQuizzesList(lesson_uuid: String): List<QuizUserState>
    fun getQuizzesAnswersList(quiz_question_id: Int): List<QuizAnswerUserState>
    fun getQuizAnswers(quiz_question_id: Int): List<QuizAnswerUserState>
    fun getQuizzesAnswers(): List<QuizAnswerUserState>
    fun getLesson(uuid: String): LessonUserState?
    fun getLessons(course_uuid: String): LiveData<List<LessonUserState>>
    fun getLessonsList(course_uuid: String): List<LessonUserState>
    fun getAllLessons(): List<LessonUserState>
    fun getCourse(uuid: String): CourseUserState?
    fun getAllCourses(): List<CourseUserState>
    fun getCourses(): LiveData<List<CourseUserState>>
    fun getCoursesList(path_uuid: String): List<CourseUserState>
    fun getPath(uuid: String): PathUserState?
    fun getPaths(): LiveData<List<PathUserState>>
    fun getAllPaths(): List<PathUserState>
    fun getAwardsList(): List<AwardUserState>
    fun getAwards(): LiveData<List<AwardUserState>>
}
