/*
 * Uploads a video file or a metadata JSON file to S3 with TransferUtility, and mirrors the
 * transfer in a notification and in RxBus progress events. Each work item rebuilds the
 * TransferUtility from AppConfigManager's nfuszData and then takes one branch: cancel all
 * transfers, pause or resume a transfer id, or start a new upload. The fields uploadObserver,
 * mIsVideo and isUploading hold the state of the last started or resumed transfer, and the shared
 * transferListener reads them when the asynchronous callbacks arrive. When a transfer completes,
 * the listener records that step on the uploading CreateVideoManager item and stops the service.
 */
package com.renlenor.mybuilder.features.add_video.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.S3ClientOptions
import com.amazonaws.services.s3.model.CannedAccessControlList
import com.amazonaws.services.s3.model.ObjectMetadata
import com.renlenor.mybuilder.App
import com.renlenor.mybuilder.data.managers.AppConfigManager
import com.renlenor.mybuilder.features.add_video.UploadNotification
import com.renlenor.mybuilder.features.add_video.models.CreateVideoManager
import com.renlenor.mybuilder.utils.bus.RxBus
import com.renlenor.mybuilder.utils.bus.RxEvent
import java.io.File
import java.net.URI
import java.util.Date

/**
 * Uploads a video file or its metadata JSON to S3, and handles pause, resume and cancel requests
 * sent with job id 3.
 */
class UploadS3Service : VideoManagerService () {

    private val TAG = "UploadS3Service"

    var isUploading = false
    private lateinit var transferUtility : TransferUtility
    private lateinit var uploadObserver : TransferObserver
    var mIsVideo = true

    override fun onHandleWork(intent: Intent) {
        // Without nfuszData no client can be built, so the intent is dropped and no upload or
        // notification change happens.
        var success = initTransferUtility()
        if(!success){
            return
        }
        var cancel = intent.getBooleanExtra("cancel",false)
        if(cancel){
            // Cancels every transfer of any type, not only the one started by this service.
            transferUtility.cancelAllWithType(TransferType.ANY)
            stopSelf()
            return
        }
        val isPause = intent.getBooleanExtra(UploadNotification.ACTION_PAUSE,false)
        val isResume = intent.getBooleanExtra(UploadNotification.ACTION_RESUME,false)
        setEditing(intent.getBooleanExtra(EXTRA_IS_EDITING, false))
        Log.d(TAG, "pause / resume: $isPause/$isResume")
        // Pause and resume find the transfer through the "transfer_id" and "percent" extras. These
        // paths set mIsVideo to true, so the listener treats the transfer as the video upload.
        if(isPause){
            val id = intent.getIntExtra("transfer_id",0)
            val percent = intent.getIntExtra("percent",0)
            mIsVideo = true
            transferUtility.pause(id)
            updateNotification(percent,id,true,isUploading)
            return
        }
        if(isResume){
            val id = intent.getIntExtra("transfer_id",0)
            val percent = intent.getIntExtra("percent",0)
            mIsVideo = true
            // Resuming returns a new observer, so the listener is attached again and later
            // callbacks reach this service.
            uploadObserver = transferUtility.resume(id)
            uploadObserver.setTransferListener(transferListener)
            updateNotification(percent,id,true,isUploading)
            return
        }

        val filePath: String = intent.getStringExtra(EXTRA_FILE_PATH)
        val uuid: String = intent.getStringExtra(EXTRA_UUID)
        val isVideo = intent.getBooleanExtra(EXTRA_IS_VIDEO, false)
        uploadWithTransferUtility(filePath,uuid,isVideo)

    }

    fun initTransferUtility(): Boolean {
        val appConfigManager = AppConfigManager.getInstance()
        var nfuszData = appConfigManager.nfuszData
        if (nfuszData == null){
            return false
        }
        // The client signs requests with the access and secret keys from nfuszData.
        val credentials = BasicAWSCredentials(nfuszData.accessKey, nfuszData.secretKey)

        transferUtility = TransferUtility.builder()
            .context(this)
            .awsConfiguration(AWSMobileClient.getInstance()
                .configuration)
            .s3Client(AmazonS3Client(credentials).apply {
                // The bucket is addressed path-style at the settings' S3 endpoint.
                setEndpoint(appConfigManager.getSetting("s3_endpoint"))
                setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build())
            })
            .defaultBucket(nfuszData.bucket)
            .build()

        return true
    }

    private fun uploadWithTransferUtility(filePath: String,uuid:String,isVideo:Boolean) {


        val appConfigManager = AppConfigManager.getInstance()
        var nfuszData = appConfigManager.nfuszData
        var baseUrlPrefix = nfuszData?.baseUrl

        var s3Key:String? = null
        if(nfuszData != null && baseUrlPrefix != null) {
            // The object key is the part of baseUrl after "bucket/". Example: baseUrl
            // "x/bkt/v/{uuid}/" with bucket "bkt" gives "v/{uuid}/". Replacing the uuid then gives
            // "v/abc/", and the video key becomes "v/abc/video.mp4".
            s3Key = baseUrlPrefix.split(nfuszData.bucket + "/")[1]
        }

        s3Key = s3Key?.replace("{uuid}",uuid)

        var file: File
        val metadata = ObjectMetadata()
        var key: String?
        if(isVideo){
            key = s3Key + "video.mp4"
            // A video arrives as a plain file path. Metadata arrives as a file URI string, so it
            // is parsed with URI.create.
            file = File(filePath)
        } else {
            key = s3Key + "metadata.json"
            file = File(URI.create(filePath))

            // The JSON is uploaded with no-cache and an expiry time of the upload moment, so
            // readers do not keep a stale copy.
            metadata.setContentType("application/json")
            metadata.setCacheControl("no-cache")
            metadata.setExpirationTime(Date())
        }

        mIsVideo = isVideo;
        // If the file is missing, nothing is uploaded and no notification is shown.
        if(file.exists()){
            uploadObserver = transferUtility.upload(key, file, metadata, CannedAccessControlList.PublicRead)
            uploadObserver.setTransferListener(transferListener)


            var item : CreateVideoManager? = App.dataManager.getItem(CreateVideoManager::class.java,"id",uuid)
            if (isVideo){
                // The transfer id is saved on the item, so the matching upload can be paused,
                // resumed or identified later.
                item?.setVideoTransferId(uploadObserver.id)
            } else {
                item?.setMetadataTransferId(uploadObserver.id)
            }
            App.dataManager.addObject(item)

            isUploading = true

            updateNotification(0,uploadObserver.id,isVideo,isUploading)
        }

    }
    private val transferListener = object : TransferListener {

        override fun onStateChanged(id: Int, state: TransferState) {

            if(TransferState.COMPLETED == state){
                Log.v("Upload","Completed")

                // The completed transfer is matched to CreateVideoManager.getUploadingVideo()
                // rather than to a uuid. mIsVideo decides which step is marked finished.
                var item = CreateVideoManager.getUploadingVideo()

                if(mIsVideo){
                    item?.finishVideoUpload(applicationContext)
                } else {
                    item?.finishMetadataUpload()
                    // Context.deleteFile removes "metadata.json" from the app's private files
                    // directory once it has been uploaded.
                    deleteFile("metadata.json")
                }
                App.dataManager.addObject(item)
                stopSelf()
                return
            }
            if(state == TransferState.PAUSED){
                isUploading = false
            }
            if(state == TransferState.IN_PROGRESS){
                isUploading = true
            }

            // Example: 3 of 12 MB transferred gives 25. When bytesTotal is 0, the Float result is
            // NaN, and toInt() turns it into 0.
            var percentDone = ((uploadObserver.bytesTransferred.toFloat()/uploadObserver.bytesTotal.toFloat())*100).toInt()
            updateNotification(percentDone,id,mIsVideo,isUploading)
            Log.v("Upload","State: "+ state.name)
            // The notification is first updated with the final state and then removed for CANCELED
            // or FAILED.
            if(state == TransferState.CANCELED || state == TransferState.FAILED){
                cancelNotification()
            }
        }

        override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {

            // This uses the same percentage formula as onStateChanged, but with the byte counts
            // the callback passes in. The result also goes to RxBus for the screen that shows the
            // upload.
            var percentDone = ((bytesCurrent.toFloat()/bytesTotal.toFloat())*100).toInt()
            updateNotification(percentDone,id,mIsVideo,isUploading)
            RxBus.publish(RxEvent.EventVideoProgress(percentDone))
            Log.d(TAG, "Percent $percentDone%")
        }

        override fun onError(id: Int, ex: Exception) {
            ex.printStackTrace()
            // The FAILED state that follows takes the notification down. The item keeps its
            // unfinished step, so a later resume uploads it again.
            stopSelf()
        }
    }

    /**
     * Turns a notification action broadcast into a work item for this service. The pause or resume
     * flag and the transfer extras pass through unchanged in the intent.
     */
    class NotifiActionReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            intent.setClass(context,UploadS3Service.NotifiActionReceiver::class.java)
            enqueueWork(context,intent)
        }
    }



    companion object {
        const val EXTRA_UUID = "uuid"
        const val EXTRA_FILE_PATH = "file_path"
        const val EXTRA_IS_VIDEO = "is_video"
        const val EXTRA_IS_EDITING = "is_editing"


        /**
         * Enqueues an intent that carries only the cancel flag under job id 3. onHandleWork then
         * cancels all transfers, once the client has been built.
         */
        fun cancel(context: Context){
            var intent = Intent()
            intent.putExtra("cancel",true)
            JobIntentService.enqueueWork(context, UploadS3Service::class.java, 3, intent)
        }

        /**
         * Convenience method for enqueuing work in to this service.
         */
        @JvmStatic
        fun enqueueWork(context: Context, intent: Intent) {
            enqueueWork(context, UploadS3Service::class.java, 3, intent)
        }
    }
}
