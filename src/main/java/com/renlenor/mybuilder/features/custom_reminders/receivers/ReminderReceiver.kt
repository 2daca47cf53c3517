package com.renlenor.mybuilder.features.custom_reminders.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.renlenor.mybuilder.data.database.AppDatabase
import com.renlenor.mybuilder.utils.ReminderUtils

/** A reminder's alarm: shows the reminder's notification. After a reboot, sets the alarms again. */
class ReminderReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            ReminderUtils.rescheduleAllReminders(context)
            return
        }
        val id = intent.getIntExtra(ReminderUtils.EXTRA_REMINDER_ID, 0)
        AppDatabase.getInstance(context).reminderDao().getReminder(id)?.let { ReminderUtils.showNotification(context, it) }
    }
}
