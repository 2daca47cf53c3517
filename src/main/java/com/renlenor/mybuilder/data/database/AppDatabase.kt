package com.renlenor.mybuilder.data.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.renlenor.mybuilder.data.database.room.dao.ReminderDao

/** The app's Room database (its implementation, AppDatabase_Impl, is generated code). */
abstract class AppDatabase : RoomDatabase() {

    abstract fun learnDao(): LearnDao

    abstract fun reminderDao(): ReminderDao

    companion object {
        private var instance: AppDatabase? = null
        private var owner: Context? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): AppDatabase {
            val app = context.applicationContext
            if (instance == null || owner != app) {
                instance = Room.databaseBuilder(app, AppDatabase::class.java, "app_database")
                    .allowMainThreadQueries()
                    .build()
                owner = app
            }
            return instance!!
        }
    }
}
