package com.renlenor.mybuilder.features.custom_reminders.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.renlenor.mybuilder.data.database.AppDatabase
import com.renlenor.mybuilder.utils.ReminderUtils
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * A reminder's alarm: shows the reminder's notification, for a recurring one only on its days, and
 * sets a recurring one again on its next day. After a reboot, sets the alarms again.
 */
class ReminderReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // After a reboot no alarms remain, so every reminder is set again; the boot intent carries
        // no reminder id, so the method ends here.
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            ReminderUtils.rescheduleAllReminders(context)
            return
        }
        val id = intent.getIntExtra(ReminderUtils.EXTRA_REMINDER_ID, 0)
        val reminders = AppDatabase.getInstance(context).reminderDao()
        // A reminder deleted since its alarm was set gives no row, and nothing is shown or set
        // again.
        val reminder = reminders.getReminder(id) ?: return
        val now = Calendar.getInstance()
        // Today at midnight, so the next startDate is a plain date with no time of day.
        val day = GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))
        if (reminder.recurring.isEmpty() || day.get(Calendar.DAY_OF_WEEK) in reminder.recurring) {
            ReminderUtils.showNotification(context, reminder)
        }
        if (reminder.recurring.isEmpty()) return
        // Moves at least one day, so today is never picked again: on a Monday with only Monday
        // recurring, the next day is next Monday.
        do day.add(Calendar.DAY_OF_MONTH, 1) while (day.get(Calendar.DAY_OF_WEEK) !in reminder.recurring)
        reminder.startDate = day.time
        reminders.update(reminder)
        ReminderUtils.scheduleReminder(context, reminder)
    }
}
