package com.renlenor.mybuilder.features.learn

import android.content.Context
import android.content.Intent

import com.google.gson.Gson
import com.renlenor.mybuilder.data.database.AppDatabase
import com.renlenor.mybuilder.data.managers.AppConfigManager
import com.renlenor.mybuilder.features.learn.models.UserState
import com.renlenor.mybuilder.features.learn.services.UploadLearnService

import java.io.FileNotFoundException
import java.io.IOException

/**
 *  Writes the learn progress as JSON to a private file and enqueues its upload
 */
internal class SaveUserProgressToFileTask(val context: Context) : Runnable {

    override fun run() {

        // Every course, lesson, quiz, answer, award and path is read, so the file is a full
        // snapshot rather than a delta.
        val userState = UserState()
        val learnDao = AppDatabase.getInstance(context).learnDao()
        userState.courses = learnDao.getAllCourses()
        userState.lessons = learnDao.getAllLessons()
        userState.quizzes = learnDao.getAllQuizzes()
        userState.quiz_answers = learnDao.getQuizzesAnswers()
        userState.awards = learnDao.getAwardsList()
        userState.paths = learnDao.getAllPaths()

        // One file per user UUID, and MODE_PRIVATE replaces any earlier snapshot for that user.
        val filename = AppConfigManager.getInstance().userUUID + ".json"
        try {
            // use closes the stream whether or not the write succeeds.
            context.openFileOutput(filename, Context.MODE_PRIVATE).use { fos ->
                // Gson serialises the whole state into one in-memory string before writing, so
                // memory use grows with stored progress.
                fos.write(Gson().toJson(userState).toByteArray())
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return
        } catch (e: IOException) {
            e.printStackTrace()
            return
        }
        // Upload file
        val intent = Intent(context, UploadLearnService::class.java)
        // A failed write returns above, so only a file just written is uploaded.
        intent.putExtra(UploadLearnService.EXTRA_FILE_PATH, context.getFileStreamPath(filename).toURI().toString())
        UploadLearnService.enqueueWork(context, intent)
    }
}
