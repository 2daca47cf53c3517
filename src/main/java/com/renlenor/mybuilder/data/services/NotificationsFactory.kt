/*
 * Turns incoming Pushwoosh push messages into system notifications that this factory builds and
 * posts itself. onGenerateNotification converts the message to JSON and hands it to showMessage,
 * then returns null instead of a Notification. showMessage reads the title and the "l" deep link,
 * builds a NotificationCompat with launcher icons, the app name, a bundled sound and a tap intent
 * that opens MainActivity at the deep link with its parent back stack. It creates the channel on
 * Oreo and later before posting under a fixed id, and raises the feed badge for announcement
 * links.
 */
package com.renlenor.mybuilder.data.services

import android.app.Notification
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
import androidx.core.app.NotificationCompat
import com.pushwoosh.notification.PushMessage
import com.pushwoosh.notification.PushwooshNotificationFactory
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.data.managers.LocalizationManager
import com.renlenor.mybuilder.data.managers.UserManager
import com.renlenor.mybuilder.features.main.MainActivity
import com.renlenor.mybuilder.utils.FlavorUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * Factory for push notifications
 */
class NotificationsFactory : PushwooshNotificationFactory() {

    companion object {
        /**
         * The builder and setNotificationsChannel must use the same id, or the notification has no
         * matching channel on Oreo and later.
         */
        private const val NOTIFICATION_CHANNEL_ID = "my_notification_channel"
        private val TAG = NotificationsFactory::class.java.simpleName
    }

    /**
     * Generate notifications
     *
     * @param pushMessage An object with push message contents.
     * @return null
     */
    override fun onGenerateNotification(pushMessage: PushMessage): Notification? {
        // The notification is posted inside showMessage, so the null returned here is not the
        // shown notification.
        showMessage(pushMessage.toJson())
        return null
    }

    /**
     * Show message
     * @param message An object with push message contents.
     */
    private fun showMessage(message: JSONObject) {
        Log.v(TAG, "showMessage: $message")

        var title: String
        // Stays empty when the message has no "l" key or reading it fails.
        var deepLink = ""
        try {
            // A missing "title" key uses the translated fallback string; a JSONException while
            // reading the title leaves it empty. The inner try keeps a failed link read from
            // discarding a title that was already read.
            title = if (message.has("title")) {
                message.getString("title")
            } else {
                LocalizationManager.translate(applicationContext!!.getString(R.string.deep_link_no_title))
            }
            try {
                if (message.has("l")) {
                    deepLink = message.getString("l")
                }
            } catch (e1: JSONException) {
                e1.printStackTrace()
            }

        } catch (e: JSONException) {
            e.printStackTrace()
            title = ""
        }

        // The same helper supplies both the large bitmap and the small icon, with different flag
        // values.
        val bitmap = BitmapFactory.decodeResource(
                applicationContext?.resources,
                FlavorUtils.getLauncherIcon(false)
        )
        val packageName = applicationContext?.packageName
        val builder = NotificationCompat.Builder(applicationContext!!, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(FlavorUtils.getLauncherIcon(true))
                .setLargeIcon(bitmap)
                .setContentTitle(applicationContext!!.getString(R.string.app_name))
                .setAutoCancel(true)
                .setSound(Uri.parse("android.resource://$packageName/${R.raw.notification_sound}"))
                .setStyle(NotificationCompat.BigTextStyle().bigText(title))
                .setContentText(title)

        val notificationIntent = Intent(applicationContext, MainActivity::class.java)
        notificationIntent.action = Intent.ACTION_VIEW
        // The deep link is the intent data, so MainActivity receives an ACTION_VIEW intent for
        // that URI.
        notificationIntent.data = Uri.parse(deepLink)

        val stackBuilder = TaskStackBuilder.create(applicationContext)
        // Adds MainActivity's declared parent activities under it, so pressing back after a tap
        // moves through them rather than leaving the app.
        stackBuilder.addNextIntentWithParentStack(notificationIntent)
        val resultPendingIntent = stackBuilder.getPendingIntent(
                0,
                PendingIntent.FLAG_UPDATE_CURRENT
        )
        builder.setContentIntent(resultPendingIntent)
        val notificationManager = applicationContext?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel_name = LocalizationManager.translate(applicationContext!!.getString(R.string.notifications_push))
        // Runs on every message so the channel exists before notify is called.
        setNotificationsChannel(notificationManager, channel_name)
        // Because the id is fixed at 999, each new push replaces the previous notification if it
        // is still shown.
        notificationManager.notify(999, builder.build())
        val data = notificationIntent.data
        // Raises the badge only when the deep link has message_type=announcement in its query
        // string.
        if ("announcement" == data?.getQueryParameter("message_type")) {
            UserManager.increaseFeedBadgeNumber()
        }
    }

    /**
     * Take into account that the name, description, and importance of the channel cannot be changed
     * after the channel is created.
     *
     * @param notificationManager Notification Manager
     * @param channelName Channel Name
     */
    private fun setNotificationsChannel(notificationManager: NotificationManager?, channelName: String) {
        // If on Oreo then notification required a notification channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Below Oreo no channel is created, and the builder's channel id has no effect.
            val notificationChannel = NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName,
                    NotificationManager.IMPORTANCE_DEFAULT)
            notificationChannel.description = channelName
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.YELLOW
            // Waits 0 ms, vibrates 1000 ms, pauses 500 ms, then vibrates 1000 ms.
            notificationChannel.vibrationPattern = longArrayOf(0, 1000, 500, 1000)
            notificationChannel.enableVibration(true)
            notificationManager?.createNotificationChannel(notificationChannel)
        }
    }
}
