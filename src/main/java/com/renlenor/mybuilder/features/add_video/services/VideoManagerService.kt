package com.renlenor.mybuilder.features.add_video.services

import androidx.core.app.JobIntentService
import androidx.core.app.NotificationManagerCompat
import com.renlenor.mybuilder.features.add_video.UploadNotification

/** Base of the video services: the upload notification that shows their progress. */
abstract class VideoManagerService : JobIntentService() {

    fun updateNotification(percent: Int, transferId: Int, isVideo: Boolean, isUploading: Boolean, isTranscoding: Boolean = false) {
        // isTranscoding defaults to false, so upload callers leave it out.
        UploadNotification(this, percent, transferId, isVideo, isUploading, isTranscoding)
    }

    fun cancelNotification() {
        // All services share one notification id, so this cancels whichever service's progress is
        // showing.
        NotificationManagerCompat.from(this).cancel(UploadNotification.NOTIFICATION_ID)
    }

    /** Whether the work in hand saves an edit: its notification is the same as an add's. */
    @Suppress("UNUSED_PARAMETER")
    fun setEditing(editing: Boolean) {
    }
}
