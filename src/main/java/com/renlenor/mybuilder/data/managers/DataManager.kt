package com.renlenor.mybuilder.data.managers

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renlenor.mybuilder.data.database.AppDatabase
import com.renlenor.mybuilder.data.remote.Asset
import com.renlenor.mybuilder.features.learn.models.AwardUserState
import com.renlenor.mybuilder.features.learn.models.CourseUserState
import com.renlenor.mybuilder.features.learn.models.LessonUserState
import com.renlenor.mybuilder.features.learn.models.PathUserState
import com.renlenor.mybuilder.features.learn.models.QuizAnswerUserState
import com.renlenor.mybuilder.features.learn.models.QuizUserState
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import java.io.File
import java.lang.reflect.Field

/**
 * The app's local data. The model objects it is handed are kept as JSON in an app-private folder,
 * one file per class (no Realm is opened), and each read returns fresh, unmanaged copies. The learn
 * progress lives in Room (AppDatabase's LearnDao).
 */
class DataManager(context: Context) {

    private val folder = File(context.filesDir, "objects").apply { mkdirs() }
    private val gson = Gson()
    private val learnDao = AppDatabase.getInstance(context).learnDao()

    /** Stores the object, replacing the stored one with the same primary key. */
    @Synchronized
    fun addObject(item: RealmModel?) {
        if (item == null) return
        val items = read(item.javaClass)
        primaryKey(item.javaClass)?.let { key -> items.removeAll { key.get(it) == key.get(item) } }
        items.add(item)
        file(item.javaClass).writeText(gson.toJson(items))
    }

    /** The first stored object of the class whose field holds the value. */
    @Synchronized
    fun <T> getItem(clazz: Class<T>, field: String, value: Any?): T? {
        val column = clazz.getDeclaredField(field).apply { isAccessible = true }
        return read(clazz).firstOrNull { column.get(it) == value }
    }

    @Synchronized
    fun clear(clazz: Class<out RealmModel>) {
        file(clazz).delete()
    }

    /** Forgets the stored stand-in of an asset still uploading ("nfusz_<uuid>"), once it has been added. */
    @Synchronized
    fun removeTempAsset(id: String) {
        val assets = read(Asset::class.java)
        if (assets.removeAll { it.id == id }) file(Asset::class.java).writeText(gson.toJson(assets))
    }

    // The learn progress, in Room.

    fun getLessonUserState(uuid: String): LessonUserState? = learnDao.getLesson(uuid)
    fun getLessonsList(courseId: String): List<LessonUserState> = learnDao.getLessonsList(courseId)
    fun getCourseUserState(id: String): CourseUserState? = learnDao.getCourse(id)
    fun getCoursesList(pathId: String): List<CourseUserState> = learnDao.getCoursesList(pathId)
    fun getPathUserState(id: String): PathUserState? = learnDao.getPath(id)
    fun getQuizUserState(uuid: String): QuizUserState? = learnDao.getQuiz(uuid)
    fun getAwards(): List<AwardUserState> = learnDao.getAwardsList()

    fun addLesson(lesson: LessonUserState) = learnDao.upsert(lesson)
    fun addCourse(course: CourseUserState) = learnDao.upsert(course)
    fun addPath(path: PathUserState) = learnDao.upsert(path)
    fun addQuiz(quiz: QuizUserState) = learnDao.upsert(quiz)
    fun addQuizAnswer(answer: QuizAnswerUserState) = learnDao.upsert(answer)
    fun addAward(award: AwardUserState) = learnDao.upsert(award)

    fun addLessons(lessons: List<LessonUserState>) = learnDao.insertLessons(lessons)
    fun addCourses(courses: List<CourseUserState>) = learnDao.insertCourses(courses)
    fun addPaths(paths: List<PathUserState>) = learnDao.insertPaths(paths)
    fun addQuizzes(quizzes: List<QuizUserState>) = learnDao.insertQuizzes(quizzes)
    fun addQuizAnswers(answers: List<QuizAnswerUserState>) = learnDao.insertQuizAnswers(answers)
    fun addAwards(awards: List<AwardUserState>) = learnDao.insertAwards(awards)

    /** Forgets the stored answers of a quiz question. */
    fun wipeQuizAnswers(quizQuestionId: Int) = learnDao.deleteAnswers(quizQuestionId)

    /** Empties every learn progress table. */
    fun deleteUserState() {
        learnDao.nukeLessons()
        learnDao.nukeCourses()
        learnDao.nukePaths()
        learnDao.nukeQuiz()
        learnDao.nukeQuizAnswers()
        learnDao.nukeAwards()
    }

    private fun file(clazz: Class<*>) = File(folder, clazz.name + ".json")

    private fun <T> read(clazz: Class<T>): MutableList<T> {
        val file = file(clazz)
        if (!file.exists()) return mutableListOf()
        val type = TypeToken.getParameterized(List::class.java, clazz).type
        return gson.fromJson<List<T>>(file.readText(), type).toMutableList()
    }

    private fun primaryKey(clazz: Class<*>): Field? =
        clazz.declaredFields.firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }
            ?.apply { isAccessible = true }
}
