/*
 * Uploads a local user-state JSON file to a private S3 object as background work queued through
 * JobIntentService. enqueueWork queues an Intent carrying the file's URI under EXTRA_FILE_PATH.
 * onHandleWork then builds transferUtility from the LMS config, and starts the upload only if that
 * config exists. A listener on the upload observer logs state changes. When the upload completes,
 * it deletes the app-private file named after the user UUID and stops the service.
 */
package com.renlenor.mybuilder.features.learn.services

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.S3ClientOptions
import com.amazonaws.services.s3.model.CannedAccessControlList
import com.amazonaws.services.s3.model.ObjectMetadata
import com.renlenor.mybuilder.data.managers.AppConfigManager
import java.io.File
import java.net.URI
import java.util.Date
import kotlin.jvm.JvmStatic

class UploadLearnService : JobIntentService() {

    private val TAG = "UploadLearnService"

    /**
     * Assigned only when the local file exists, and it gets its listener right after.
     */
    private lateinit var uploadObserver: TransferObserver
    private lateinit var transferUtility: TransferUtility

    companion object {
        const val EXTRA_FILE_PATH = "file_path"

        @JvmStatic
        fun enqueueWork(context: Context, intent: Intent) {
            // Every call uses job id 1, because JobIntentService needs one fixed id per service
            // class.
            JobIntentService.enqueueWork(
                context, UploadLearnService::class.java, 1, intent)
        }
    }

    override fun onHandleWork(intent: Intent) {

        val transferUtilityAvailable = initTransferUtility()

        if (!transferUtilityAvailable) {
            return
        }

        // The extra must be a URI string, because uploadWithTransferUtility parses it with
        // URI.create.
        val filePath = intent.getStringExtra(EXTRA_FILE_PATH)
        uploadWithTransferUtility(filePath)
    }

    fun initTransferUtility(): Boolean {

        val appConfigManager = AppConfigManager.getInstance()
        val lmsConfig = appConfigManager.lmsConfig

        // Without the LMS config there are no keys and no bucket, so returning false makes
        // onHandleWork skip the upload.
        if (lmsConfig == null) {
            return false
        }

        val credentials = BasicAWSCredentials(lmsConfig.access_key, lmsConfig.secret_key)
        // Upload tasks ask this handler whether the network is up.
        TransferNetworkLossHandler.getInstance(applicationContext)

        this.transferUtility = TransferUtility.builder()
            .context(this)
            .awsConfiguration(AWSMobileClient.getInstance().configuration)
            .s3Client(AmazonS3Client(credentials).apply {
                // The bucket is addressed path-style at the settings' S3 endpoint.
                setEndpoint(appConfigManager.getSetting("s3_endpoint"))
                setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build())
            })
            .defaultBucket(lmsConfig.bucket)
            .build()

        return true
    }

    private fun uploadWithTransferUtility(filePath: String) {
        // The key LearnViewModel.getUserStateURL reads back.
        val key = "user_state/" +
                "${AppConfigManager.getInstance().userUUID}.json"
        Log.d("learn", "Key: $key")
        // File(URI) accepts only an absolute, hierarchical file: URI.
        val localFile = File(URI.create(filePath))

        val metaData = ObjectMetadata()
        metaData.contentType = "application/json"
        metaData.cacheControl = "no-cache"

        metaData.expirationTime = Date()

        // If the file is missing, no upload or listener is set up, so the completion cleanup below
        // never runs.
        if (localFile.exists()) {
            uploadObserver =
                this.transferUtility.upload(
                    key,
                    localFile, metaData, CannedAccessControlList.Private)

            // Attach a listener to the observer to get state update and progress notifications
            uploadObserver.setTransferListener(transferListener)
        }
    }

    private val transferListener = object : TransferListener {
        override fun onStateChanged(id: Int, state: TransferState) {

            if (TransferState.COMPLETED == state) {
                // Handle a completed upload.
                Log.v("Upload", "Completed")
                // deleteFile works by name in the app's private files directory, so it removes the
                // upload only if the file sits there under this UUID name.
                deleteFile("${AppConfigManager.getInstance().userUUID}.json")
                stopSelf()
            } else {
                Log.v("Upload", "State: ${state.name}")
            }

        }

        override fun onProgressChanged(id: Int, current: Long, total: Long) {
        }

        override fun onError(id: Int, ex: Exception) {
            // Failures are only printed, so the local file stays in place.
            ex.printStackTrace()
        }
    }
}
