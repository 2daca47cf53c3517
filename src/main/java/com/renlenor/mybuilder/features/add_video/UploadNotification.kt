/*
 * Shows upload progress as one notification slot that every call overwrites. updateNotification
 * picks the text from the transcoding and video flags, then a determinate or indeterminate bar,
 * and for a video under 100 percent a Pause or Resume action. That action broadcasts to
 * UploadS3Service's receiver with the transfer id and percent. finish swaps in a completed
 * notification that opens the splash screen. Both paths make sure the silent "upload" channel
 * exists before posting.
 */
package com.renlenor.mybuilder.features.add_video

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.data.managers.LocalizationManager
import com.renlenor.mybuilder.features.add_video.services.UploadS3Service
import com.renlenor.mybuilder.features.app_launch.SplashScreenActivity
import com.renlenor.mybuilder.utils.FlavorUtils

/**
 * The first state is posted from the constructor, so creating an instance shows the notification
 * immediately.
 */
class UploadNotification(private val parent: Context, percent: Int, transferId: Int, isVideo: Boolean, isUploading: Boolean,
                         isTranscoding: Boolean = false) {

    init {
        updateNotification(percent, transferId, isVideo, isUploading, isTranscoding)
    }

    fun updateNotification(percent: Int, transferId: Int, isVideo: Boolean, isUploading: Boolean, isTranscoding: Boolean) {
        val notificationManager = parent.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val title = parent.getString(R.string.upload_notification_title)
        // Transcoding takes priority over video upload, so a transcoding step with isVideo true
        // still shows the transcode text.
        val content = when {
            isTranscoding -> {
                parent.getString(R.string.upload_notification_transcode)
            }
            isVideo -> {
                parent.getString(R.string.upload_notification_uploading_video)
            }
            else -> {
                parent.getString(R.string.upload_notification_video_saving)
            }
        }

        val builder = NotificationCompat.Builder(parent, UPLOAD)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(FlavorUtils.getLauncherIcon(true))

        // With percent 40, isVideo true and isUploading false, this shows a bar at 40 of 100 and a
        // Resume action. At 100 it shows the finished text with no bar.
        if(percent < 100 && isVideo) {
            builder.setProgress(100, percent, false)
            if(isUploading) {
                val pauseIntent = Intent(parent, UploadS3Service.NotifiActionReceiver::class.java)
                pauseIntent.putExtra(ACTION_PAUSE, true)
                pauseIntent.putExtra(ACTION_RESUME, false)
                pauseIntent.putExtra("transfer_id", transferId)
                pauseIntent.putExtra("percent", percent)

                // Pause and resume both use request code 0 with FLAG_UPDATE_CURRENT, so each
                // update rewrites the extras of one shared broadcast PendingIntent instead of
                // adding another.
                val pausePendingIntent = PendingIntent.getBroadcast(parent, 0, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                builder.addAction(R.drawable.ic_media_pause_light, "Pause", pausePendingIntent)
            } else {
                val resumeIntent = Intent(parent, UploadS3Service.NotifiActionReceiver::class.java)
                resumeIntent.putExtra(ACTION_RESUME, true)
                resumeIntent.putExtra(ACTION_PAUSE, false)
                resumeIntent.putExtra("transfer_id", transferId)
                resumeIntent.putExtra("percent", percent)

                val resumePendingIntent = PendingIntent.getBroadcast(parent, 0, resumeIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                builder.addAction(R.drawable.ic_media_play_light, "Resume", resumePendingIntent)
            }
        } else if(percent == 100 && isVideo) {
            builder.setContentText(parent.getString(R.string.upload_notification_uploading_finish))
        }

        // Transcoding gets a determinate bar even when isVideo is false. Any other non-video state
        // gets an indeterminate bar, which ignores percent.
        if (percent < 100 && isTranscoding) {
            builder.setProgress(100, percent, false);
        } else if (!isVideo) {
            builder.setProgress(100, percent, true)
        }

        // On Android O and later the channel must exist before notify, so it is created again on
        // every post.
        setNotificationChannel(notificationManager, title)

        // The same NOTIFICATION_ID is used every time, so each call replaces the previous
        // notification.
        notificationManager.notify(NOTIFICATION_ID, builder.build())
    }

    /**
     * Replaces the progress notification with a completed one that opens the splash screen when
     * tapped and clears itself.
     */
    fun finish() {
        val notificationManager = parent.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val title = parent.getString(R.string.upload_notification_title)
        val content = LocalizationManager.translate(parent.getString(R.string.upload_notification_video_saved))

        val builder = NotificationCompat.Builder(parent, UPLOAD)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(FlavorUtils.getLauncherIcon(true))

        val intent = Intent(parent, SplashScreenActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        val pendingIntent = PendingIntent.getActivity(parent, 0, intent, 0)
        builder.setContentIntent(pendingIntent)
        builder.setAutoCancel(true)

        setNotificationChannel(notificationManager, title)

        notificationManager.notify(NOTIFICATION_ID, builder.build())
    }

    private fun setNotificationChannel(notificationManager: NotificationManager, title: String) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            val notificationChannel = NotificationChannel(UPLOAD, title, NotificationManager.IMPORTANCE_DEFAULT)
            notificationChannel.description = title
            // A null sound keeps the frequent progress updates silent.
            notificationChannel.setSound(null, null)

            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    companion object {
        /**
         * One shared ID for every upload state.
         */
        const val NOTIFICATION_ID = 1337
        const val UPLOAD = "upload"
        /**
         * Extra keys carried by the pause and resume broadcasts to
         * UploadS3Service.NotifiActionReceiver.
         */
        const val ACTION_PAUSE = "action_pause"
        const val ACTION_RESUME = "action_resume"
    }
}
