package com.renlenor.mybuilder.data.database.room.dao

import com.renlenor.mybuilder.data.database.room.model.Reminder

/** The reminder table (ReminderDao_Impl is its implementation, in Room's generated style). */
interface ReminderDao {
    fun getAll(): List<Reminder>
    fun getReminder(id: Int): Reminder?
    fun insert(reminder: Reminder): Long
    fun update(reminder: Reminder)
    fun delete(reminder: Reminder)
}
