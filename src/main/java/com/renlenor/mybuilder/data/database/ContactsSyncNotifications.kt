package com.renlenor.mybuilder.data.database

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.data.managers.LocalizationManager
import com.renlenor.mybuilder.utils.FlavorUtils

/** The ongoing notification, with its progress, while contacts are sent to the backend. */
class ContactsSyncNotifications(private val context: Context) {

    private val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val builder = NotificationCompat.Builder(context, CHANNEL_ID)
        .setSmallIcon(FlavorUtils.getLauncherIcon(true))
        .setContentTitle(LocalizationManager.translate(context.getString(R.string.contacts_sync_title)))
        .setOngoing(true)
        .setOnlyAlertOnce(true)
        .setProgress(0, 0, true)

    fun issueNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = LocalizationManager.translate(context.getString(R.string.contacts_sync_channel))
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW))
        }
        manager.notify(NOTIFICATION_ID, builder.build())
    }

    /** Shows that [done] of [total] contacts are sent. */
    fun updateProgress(done: Int, total: Int) {
        manager.notify(NOTIFICATION_ID, builder.setProgress(total, done, false).build())
    }

    fun cancel() {
        manager.cancel(NOTIFICATION_ID)
    }

    companion object {
        private const val CHANNEL_ID = "contacts_sync"
        const val NOTIFICATION_ID = 99124
    }
}
