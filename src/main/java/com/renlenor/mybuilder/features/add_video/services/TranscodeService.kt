/*
 * Runs one ffmpeg command per work item and reports its progress until it ends, or kills running
 * ffmpeg processes when the intent carries "cancel". The ffmpeg field is created lazily and reused
 * by later work items. Control moves through chained callbacks: loadBinary's success runs execute,
 * execute's onProgress updates the notification and RxBus, and its onFinish marks the matching
 * CreateVideoManager item as transcoded, saves it and stops the service. Progress is worked out by
 * comparing the "time=" value in ffmpeg's output with the duration read from the command's "-t"
 * argument.
 */
package com.renlenor.mybuilder.features.add_video.services

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler
import com.github.hiteshsondhi88.libffmpeg.FFmpeg
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException
import com.renlenor.mybuilder.App
import com.renlenor.mybuilder.features.add_video.models.CreateVideoManager
import com.renlenor.mybuilder.utils.bus.RxBus
import com.renlenor.mybuilder.utils.bus.RxEvent
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class TranscodeService : VideoManagerService () {

    private val TAG = "TranscodeService"
    var ffmpeg :FFmpeg? = null

    override fun onHandleWork(intent: Intent) {
        Log.d(TAG,"Handling")

        // A cancel intent carries no command, so it returns before the command is read or parsed.
        var cancel = intent.getBooleanExtra("cancel",false)
        Log.d(TAG,"Handling: $cancel")
        if(cancel){
            Log.d(TAG,"overall canceling")
            try {
                if (ffmpeg == null) {
                    ffmpeg = FFmpeg.getInstance(this)
                }
                ffmpeg?.killRunningProcesses()

            } catch (e: FFmpegNotSupportedException) {
                e.printStackTrace()
                Log.d("Transcode","FFmpeg not supported")
            } catch (e:Exception){
                Log.d("Transcode","EXception no controlada : $e")
            }
           cancelNotification()
           stopSelf()
            return
        }
        val cmd: String = intent.getStringExtra("command")
        val uuid = intent.getStringExtra("uuid")
        // Duration in seconds sits between "-t " and " -c" in the command
        var start = cmd.indexOf("-t ",0, ignoreCase = true)
        val end = cmd.indexOf(" -c",0,ignoreCase = true)
        // When the command has no "-t … -c" span, duration stays 0 and getPercentFromProgress
        // reports 0 for every progress line.
        var duration:Long = 0

        if(start != -1 && end != -1){
            // Skips the three characters of "-t ", so "-t 12.5 -c" gives "12.5", which becomes
            // 12500 ms.
            start += 3
            duration = (cmd.substring(start, end).toDouble() * 1000).toLong()
        }

        try {
            if(ffmpeg == null) {
                Log.d("TAG", "ffmpeg : era nulo")
                ffmpeg = FFmpeg.getInstance(this)
            }

            // The binary has to be loaded before execute. The command is only run from the success
            // callback, and a failed load ends the service.
            ffmpeg?.loadBinary(object : LoadBinaryResponseHandler() {

                override fun onFailure() {
                    cancelNotification()
                    stopSelf()
                }

                override fun onSuccess() {


                    try {
                        // The command is split on single spaces; a path's spaces come back from
                        // their placeholder.
                        ffmpeg?.execute(cmd.split(" ").map { it.replace("QWERTYYTREWQASDSAZXC", " ") }.toTypedArray(), object : ExecuteBinaryResponseHandler() {
                            override fun onFailure(s: String?) {
                                Log.d("TAG", "FAILED with output : " + s!!)
                            }

                            override fun onSuccess(s: String?) {
                                Log.d("TAG", "Success: $s")
                            }

                            override fun onProgress(s: String?) {
                                Log.d(TAG, "progress : $s")
                                val percent = getPercentFromProgress(s, duration)
                                updateNotification(percent,0,false,false,true)
                                RxBus.publish(RxEvent.EventVideoTranscodeProgress(percent))
                            }

                            override fun onStart() {
                                Log.d("TAG", "Started command : " + "ffmpeg " + cmd)
                            }

                            override fun onFinish() {
                                Log.d("TAG", "Finished command : ffmpeg " + cmd)
                                // The item is looked up by the uuid extra, finished with this
                                // service as context, then written back through dataManager.
                                var item : CreateVideoManager? = App.dataManager.getItem(CreateVideoManager::class.java,"id",uuid)
                                item?.finishTranscode(this@TranscodeService)
                                App.dataManager.addObject(item)
                                stopSelf()
                            }
                        })
                    } catch (e: FFmpegCommandAlreadyRunningException) {
                        // With another command already running, this work item stops without
                        // transcoding.
                        stopSelf()
                    }
                }
            })
        } catch (e: FFmpegNotSupportedException) {
            e.printStackTrace()
            stopSelf()
        } catch (e:Exception){
            Log.d("TAG","EXception no controlada : $e")
            stopSelf()
        }
    }
    
    /**
     * Reads the text between "time=" and " bitrate" as an offset from the epoch to get elapsed
     * milliseconds. Example: "time=00:00:05.00 bitrate" with totalMillis 20000 gives 5000 / 20000
     * * 100 = 25.
     */
    fun getPercentFromProgress(s: String?,totalMillis:Long):Int{
        var percent = 0
        // Returns before dividing, so a missing duration never causes a division by zero.
        if(totalMillis == 0L){
            return percent
        }
        var ini= s!!.indexOf("time=",0,ignoreCase = true)
        var fin= s.indexOf(" bitrate",0,ignoreCase = true)

        if(ini!=-1 && fin!= -1){
            ini += 5
            val timeStr = s.substring(ini,fin)
            if(timeStr != ""){
                var time: Date

                try {
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
                    // Uses UTC so that the epoch date plus the clock time gives the elapsed
                    // milliseconds with no zone offset.
                    dateFormat.timeZone = TimeZone.getTimeZone("UTC")
                    var date = "1970-01-01 $timeStr"
                    time = dateFormat.parse(date)
                } catch (e: ParseException) {
                    e.printStackTrace()
                    // A time that cannot be parsed counts as 0 percent rather than failing the
                    // progress callback.
                    return 0
                }

                val timeMillis = time.time
                percent = (timeMillis / totalMillis.toFloat() * 100).toInt()
            }

        }

        return percent
    }

    companion object {

        /**
         * Sends an intent that carries only the cancel flag under job id 2, the same id that
         * enqueueWork uses, so onHandleWork's cancel branch handles it.
         */
        fun cancel(context: Context){
            var intent = Intent()
            intent.putExtra("cancel",true)
            JobIntentService.enqueueWork(context, TranscodeService::class.java, 2, intent)
        }

        /**
         * Convenience method for enqueuing work in to this service.
         */
        @JvmStatic
        fun enqueueWork(context: Context, intent: Intent) {
            enqueueWork(context, TranscodeService::class.java, 2, intent)
        }
    }
}
