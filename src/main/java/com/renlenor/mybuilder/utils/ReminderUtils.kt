/*
 * Schedules, cancels and posts reminder notifications. scheduleReminder first cancels any existing
 * alarm. It then combines the reminder's start date with the clock part of its time field and sets
 * an exact wall-clock alarm that may fire in idle mode. cancelReminder finds that same alarm
 * because getPendingIntent rebuilds a matching intent keyed by the reminder id. showNotification
 * posts a high-importance notification on one channel that opens the reminder list; bulk
 * rescheduling and cancelling run on new threads.
 */
package com.renlenor.mybuilder.utils

import android.annotation.TargetApi
import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.AlarmManagerCompat
import androidx.core.app.NotificationCompat
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.data.database.room.model.Reminder
import com.renlenor.mybuilder.features.custom_reminders.ReminderListActivity
import com.renlenor.mybuilder.features.custom_reminders.receivers.ReminderReceiver
import java.util.Calendar
import java.util.Date

object ReminderUtils {
    private const val REMINDER_CHANNEL_ID = "reminder_channel_id"
    private const val REMINDER_CHANNEL_NAME = "Reminders"
    private const val REMINDER_CHANNEL_DESCRIPTION = "Reminders Notification Channel"

    const val EXTRA_REMINDER_ID = "extra_reminder_id"

    /**
     * Because cancelReminder runs first, a non-recurring reminder whose moment has passed ends up
     * with no alarm at all.
     */
    fun scheduleReminder(context: Context, reminder: Reminder) {
        cancelReminder(context, reminder)

        Log.e("jdoe", "scheduleReminder, reminder = $reminder")

        // Set date
        val remindingDate = Calendar.getInstance()
        remindingDate.time = reminder.startDate

        // Set time
        val remindingTime = Calendar.getInstance()
        remindingTime.time = reminder.time
        // Only hour, minute and second are copied, and milliseconds stay from the start date. For
        // example, a start date at midnight plus a time of 08:30:00 gives 08:30:00 on the start
        // day.
        remindingDate.set(Calendar.HOUR_OF_DAY, remindingTime.get(Calendar.HOUR_OF_DAY))
        remindingDate.set(Calendar.MINUTE, remindingTime.get(Calendar.MINUTE))
        remindingDate.set(Calendar.SECOND, remindingTime.get(Calendar.SECOND))

        // Any non-empty recurring value skips the past-time check, so the alarm is set at the
        // combined moment even when it has passed, and such an alarm fires right away.
        if (!reminder.recurring.isEmpty()) {
            // recurring reminders are scheduled even if the start date is past
        }
        else if (remindingDate.time < Date()) {
            // requested start-time is already past
            return
        }

        val pendingIntent = getPendingIntent(context, reminder)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // RTC_WAKEUP counts in wall-clock milliseconds and wakes the device. Setting it with an
        // equal PendingIntent replaces the earlier alarm.
        AlarmManagerCompat.setExactAndAllowWhileIdle(
            alarmManager,
            AlarmManager.RTC_WAKEUP,
            remindingDate.timeInMillis,
            pendingIntent
        )
    }

    fun cancelReminder(context: Context, reminder: Reminder) {
        Log.e("jdoe", "cancelReminder, reminder = $reminder")

        val pendingIntent = getPendingIntent(context, reminder)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pendingIntent)
    }

    /**
     * PendingIntent matching ignores extras. The reminder id used as request code is therefore
     * what keeps reminders apart and lets cancelReminder reach the same alarm. FLAG_UPDATE_CURRENT
     * refreshes the extras of a match.
     */
    private fun getPendingIntent(context: Context, reminder: Reminder): PendingIntent {
        val intent = Intent(context, ReminderReceiver::class.java)
        intent.putExtra(EXTRA_REMINDER_ID, reminder.id)
        val requestCode = reminder.id
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    fun rescheduleAllReminders(context: Context) {
        // A new plain thread lets the call return at once, and callers get no completion signal.
        val rescheduleAllReminders = RescheduleAllReminders(context)
        Thread(rescheduleAllReminders).start()
    }

    fun cancelAllReminders(context: Context) {
        val cancelAllReminders = CancelAllReminders(context)
        Thread(cancelAllReminders).start()
    }

    fun showNotification(context: Context, reminder: Reminder) {

        val largeIcon = BitmapFactory.decodeResource(context.resources, FlavorUtils.getLauncherIcon(false))
        val builder = NotificationCompat.Builder(context, REMINDER_CHANNEL_ID)
                .setSmallIcon(FlavorUtils.getLauncherIcon(true))
                .setLargeIcon(largeIcon)
                .setContentTitle(reminder.title)
                .setAutoCancel(true)
                .setSound(Uri.parse("android.resource://" + context.packageName + "/" + R.raw.notification_sound))
                .setStyle(NotificationCompat.BigTextStyle()
                    .bigText(reminder.displayContent))
                .setContentText(reminder.displayContent)
        // addNextIntentWithParentStack puts the activity's declared parent activities beneath it
        // in the task it opens.
        val resultIntent = Intent(context, ReminderListActivity::class.java)
        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addNextIntentWithParentStack(resultIntent)
        // Request code 0 is shared by every reminder notification, so they all use one
        // PendingIntent, updated in place.
        val resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
        builder.setContentIntent(resultPendingIntent)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // On Android O and later the channel must exist before notify, and this call runs for
        // every notification.
        setNotificationsChannel(notificationManager)
        val notification = builder.build()

        // Using the reminder id as the notification id makes a repeat of the same reminder replace
        // its earlier notification.
        notificationManager.notify(reminder.id, notification)
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun setNotificationsChannel(notificationManager: NotificationManager?) {
        // Channels only exist from API 26, so older devices skip this, and NotificationCompat
        // ignores the channel id there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        val notificationChannel = NotificationChannel(REMINDER_CHANNEL_ID, REMINDER_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)

        // Configure the notification channel.
        notificationChannel.importance = NotificationManager.IMPORTANCE_HIGH
        notificationChannel.description = REMINDER_CHANNEL_DESCRIPTION
        notificationChannel.enableLights(true)
        notificationChannel.lightColor = Color.YELLOW
        // The pattern lists off and on durations in milliseconds: wait 0, vibrate 1000, pause 500,
        // vibrate 1000.
        notificationChannel.vibrationPattern = longArrayOf(0, 1000, 500, 1000)
        notificationChannel.enableVibration(true)
        notificationManager?.createNotificationChannel(notificationChannel)
    }
}
