package com.renlenor.mybuilder.utils

import android.content.Context
import com.renlenor.mybuilder.data.database.AppDatabase

/** Sets the alarms of all reminders that are on (after a reboot, alarms are gone). */
class RescheduleAllReminders(private val context: Context) : Runnable {
    override fun run() {
        AppDatabase.getInstance(context).reminderDao().getAll()
            .filter { it.enable }
            .forEach { ReminderUtils.scheduleReminder(context, it) }
    }
}

/** Cancels the alarms of all reminders. */
class CancelAllReminders(private val context: Context) : Runnable {
    override fun run() {
        // Every reminder is cancelled, whether it is on or off.
        AppDatabase.getInstance(context).reminderDao().getAll().forEach { ReminderUtils.cancelReminder(context, it) }
    }
}
