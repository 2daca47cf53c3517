/*
 * A trim screen that lets the user pick a range of a video, then decides whether ffmpeg must cut,
 * resize or re-encode it, or whether the video can go on unchanged. onViewCreated loads the video
 * into the trimmer view and loads the ffmpeg binary. The Save item runs onOptionsItemSelected,
 * then trimOrUpload. trimOrUpload either builds a command in executeCutVideoCommand, which goes
 * through executeFFmpegCommand, checkEncoding and trimVideo, or only probes the codec through
 * checkEncoding. Every path ends in openInfoPage, which registers a CreateVideoManager with
 * App.dataManager and reports its id to the TrimViewModel shared with the activity. The methods
 * share the videoUri, filePath, ffmpeg and progressDialog fields.
 */
package com.renlenor.mybuilder.features.add_video

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.database.Cursor
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler
import com.github.hiteshsondhi88.libffmpeg.FFmpeg
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException
import com.renlenor.mybuilder.App
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.base.BaseFragment
import com.renlenor.mybuilder.data.managers.LocalizationManager
import com.renlenor.mybuilder.data.managers.ThemeManager
import com.renlenor.mybuilder.features.add_video.models.CreateVideoManager
import com.renlenor.mybuilder.features.add_video.viewmodels.TrimViewModel
import com.renlenor.mybuilder.features.add_video.widget.VideoTrimmerView
import com.renlenor.mybuilder.ui.ConfirmationDialog

import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.TimeZone
import java.util.UUID

class TrimFragment : BaseFragment() {
    companion object {
        /**
         * The two limits swap with orientation. A landscape video may be at most MAX_WIDTH wide
         * and MAX_HEIGHT tall, and a portrait one the reverse.
         */
        const val MAX_WIDTH: Int = 1960
        const val MAX_HEIGHT: Int = 1080
        /**
         * This is 10 * 1024 * 1024. It is compared with the metadata bitrate and also passed to
         * ffmpeg as the "-b:v" target.
         */
        const val MAX_BITRATE: Int = 10485760

        /**
         * The Uri is stored under the "uri" key, which onViewCreated reads back.
         */
        fun newInstance(videoUri: Uri): TrimFragment {
            val fragment = TrimFragment()
            val args = Bundle()
            args.putParcelable("uri", videoUri)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * This is scoped to the activity in onActivityCreated. Because it is lateinit, openInfoPage
     * would throw if it ran before that.
     */
    private lateinit var viewModel: TrimViewModel
    /**
     * This stays null until loadFFMpegBinary. Every execute call goes through "?.", so while it is
     * null no command runs and no callback fires.
     */
    private var ffmpeg: FFmpeg? = null
    private var videoUri: Uri? = null
    /**
     * This holds the output file chosen by executeCutVideoCommand, which later becomes the new
     * videoUri or the transcode target.
     */
    private var filePath: String? = null
    /**
     * It is created in onViewCreated and shown only while trimVideo runs a command.
     */
    private var progressDialog: ProgressDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_trim, container, false)

        updateMenu(rootView,
            LocalizationManager.translate(getString(R.string.edit)),
            backgroundColor = Color.parseColor(ThemeManager.M_HEADER_BACKGROUND()),
            primaryColor = Color.parseColor(ThemeManager.M_TITLE_TEXT())
        )
        // Without this, onCreateOptionsMenu is never called and the Save item never appears.
        setHasOptionsMenu(true)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoping to the activity gives the hosting activity and its other fragments the same
        // TrimViewModel instance that openInfoPage writes to.
        viewModel = ViewModelProviders.of(activity!!).get(TrimViewModel::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.menu_trim, menu)

        val saveOptionTextSpan = SpannableString(LocalizationManager.translate(getString(R.string.save)))
        // Colours the whole Save title with the theme accent, when one is configured.
        ThemeManager.M_ACCENT_COLOR()?.let { saveOptionTextSpan.setSpan(ForegroundColorSpan(Color.parseColor(it)), 0, saveOptionTextSpan.length, 0) }
        menu?.findItem(R.id.trim_menu_item)?.title = saveOptionTextSpan
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the argument is missing, videoUri stays null and Save only shows the "Please upload a
        // video" toast.
        arguments?.getParcelable<Uri>("uri")?.let {
            videoUri = it
            requireView().findViewById<VideoTrimmerView>(R.id.trimmer_view).initVideoByURI(videoUri)
        }

        // Setting it as non-cancelable keeps the user from dismissing it while ffmpeg is encoding.
        progressDialog = ProgressDialog(context)
        progressDialog?.setTitle(null)
        progressDialog?.setCancelable(false)

        // The binary loads asynchronously. If the load fails, a dialog finishes the activity.
        loadFFMpegBinary()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Returning true consumes the Save click whatever the outcome.
        return if (item != null && item.itemId == R.id.trim_menu_item) {
            if (videoUri != null) {
                val startMs = requireView().findViewById<VideoTrimmerView>(R.id.trimmer_view).leftProgressPos
                // A selection shorter than 5000 ms is rejected. For example, 1000..5500 gives
                // 4500, so the too-short dialog is shown and nothing is processed.
                if (requireView().findViewById<VideoTrimmerView>(R.id.trimmer_view).rightProgressPos - startMs < 5000) {
                    ConfirmationDialog.showVideoTooShort(context).show()
                } else {
                    // Playback is paused before any processing starts.
                    requireView().findViewById<VideoTrimmerView>(R.id.trimmer_view).onVideoPause()
                    trimOrUpload()
                }
            } else Toast.makeText(context, "Please upload a video", Toast.LENGTH_SHORT).show()
            true
        } else
            super.onOptionsItemSelected(item)
    }

    private fun trimOrUpload() {
        val videoRetriever = MediaMetadataRetriever()
        videoRetriever.setDataSource(activity, videoUri)
        // These are parsed straight from metadata strings; a key the container lacks counts as 0.
        val bitrate = videoRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)?.toInt() ?: 0
        val length = videoRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L
        val width = videoRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: 0
        val height = videoRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: 0
        videoRetriever.release()
        // A square video counts as portrait.
        val isLandscape = width > height

        // A trim is needed when the selection does not start at 0 or ends before the full
        // duration. If the duration is missing, length is 0 and only a non-zero start counts.
        val needsTrim = requireView().findViewById<VideoTrimmerView>(R.id.trimmer_view).leftProgressPos > 0 || requireView().findViewById<VideoTrimmerView>(R.id.trimmer_view).rightProgressPos < length
        // For example, 1920x1080 landscape fits, since 1920 ≤ 1960 and 1080 ≤ 1080. A 2160x3840
        // portrait video needs resizing, because its width 2160 is over 1080.
        val needsResizing = (isLandscape && (width > MAX_WIDTH || height > MAX_HEIGHT)) || (!isLandscape && (width > MAX_HEIGHT || height > MAX_WIDTH))
        val needsDownSampling = bitrate > MAX_BITRATE

        // Any one reason leads to a command. Otherwise only the codec is probed, and that probe
        // decides whether transcoding can be skipped.
        if (needsDownSampling || needsResizing || needsTrim) {
            executeCutVideoCommand(requireView().findViewById<VideoTrimmerView>(R.id.trimmer_view).leftProgressPos, requireView().findViewById<VideoTrimmerView>(R.id.trimmer_view).rightProgressPos, needsResizing, needsDownSampling, needsTrim, isLandscape)
        } else {
            val initialInputFile = getFilePathFromVideoURI(context!!, videoUri!!)
            checkEncoding(arrayOf("-i", initialInputFile), justCheck = true)
        }
    }

    private fun loadFFMpegBinary() {
        try {
            // An existing instance is reused, so the binary is loaded into the same FFmpeg object.
            if (ffmpeg == null)
                ffmpeg = FFmpeg.getInstance(context)
            ffmpeg?.loadBinary(object : LoadBinaryResponseHandler() {
                override fun onFailure() {
                    showUnsupportedExceptionDialog()
                }

                override fun onSuccess() {
                    Log.d("TAG", "ffmpeg : correct Loaded")
                }
            })
        } catch (e: FFmpegNotSupportedException) {
            showUnsupportedExceptionDialog()
        } catch (e: Exception) {
            Log.d("TAG", "EXception no controlada : $e")
        }
    }

    private fun showUnsupportedExceptionDialog() {
        // The only button finishes the hosting activity, so the user cannot stay on this screen
        // after the binary fails to load.
        AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Not Supported")
                .setMessage("Device Not Supported")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, { _, _ -> activity?.finish() })
                .create()
                .show()

    }

    private fun executeCutVideoCommand(startMs: Long, endMs: Long, resize: Boolean, downSample: Boolean, needsTrim: Boolean, landscape: Boolean) {
        // The output goes into the shared public Movies directory.
        val moviesDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES)

        val filePrefix = "cut_video"
        val fileExtn = ".mp4"
        val yourRealPath: String
        // This picks the first free name: cut_video.mp4, then cut_video1.mp4, cut_video2.mp4, and
        // so on.
        var dest = File(moviesDir, filePrefix + fileExtn)
        var fileNo = 0
        while (dest.exists()) {
            fileNo++
            dest = File(moviesDir, filePrefix + fileNo + fileExtn)
        }
        filePath = dest.absolutePath
        yourRealPath = filePath!!

        // The selection length in ms. It feeds "-t" and is the total used for the progress
        // percentage. For example, 4000..12500 gives 8500, which becomes "-t 8.5" in seconds.
        val durationMs = endMs - startMs
        // Every token ends in a space, so the output path can be appended and the string split on
        // spaces later. The re-encode branch uses libx264 with stereo 22050 Hz audio. A scale of
        // -2 keeps the aspect ratio with an even size: landscape video is scaled to MAX_WIDTH wide
        // and portrait video to MAX_WIDTH tall. The other branch copies the streams without
        // re-encoding.
        val cmd = if (resize || downSample) {
            "-ss " + startMs / 1000.0 + " " + "-y " + "-i " + getFilePathFromVideoURI(context!!, videoUri!!) + " " + "-t " + durationMs / 1000.0 + " " + "-c:v " + "libx264 " + "-preset " + "veryfast " + "-b:a " + "48000 " + "-ac " + "2 " + "-ar " + "22050 " + (if (downSample) "-b:v $MAX_BITRATE " else "") + if (resize) (if (landscape) "-vf scale=$MAX_WIDTH:-2 " else "-vf scale=-2:$MAX_WIDTH ") else ""
        } else
            "-ss " + startMs / 1000.0 + " " + "-i " + getFilePathFromVideoURI(context!!, videoUri!!) + " " + "-t " + durationMs / 1000.0 + " " + "-c " + "copy " + "-avoid_negative_ts " + "1 "

        val completeCMD = "$cmd$yourRealPath"
        Log.d("COMMAND", ">> $completeCMD")
        // Only a trim runs ffmpeg here. For a resize or down-sample alone, the command and output
        // path are handed to openInfoPage, and CreateVideoManager.transcodeVideo receives them.
        if (needsTrim)
            executeFFmpegCommand(completeCMD, Uri.parse(filePath), durationMs)
        else {
            openInfoPage(Uri.parse(filePath), skipTranscode = false, command = completeCMD)
        }
    }

    fun executeFFmpegCommand(command: String, uri: Uri, totalMs: Long) {
        try {
            // Splitting on single spaces yields the arguments. The placeholder is then turned back
            // into spaces, so a path with spaces stays one argument.
            val args = command.split(" ").toTypedArray()
            args.indices.forEach {
                args[it] = args[it].replace("QWERTYYTREWQASDSAZXC", " ")
            }

            // The codec probe runs first, and trimVideo starts from its callback whatever the
            // probe's result.
            checkEncoding(args, totalMs, command, uri)

        } catch (e: FFmpegCommandAlreadyRunningException) {
        }
    }

    private fun trimVideo(args: Array<String>, totalMs: Long, command: String, uri: Uri?, skipTranscode: Boolean = false) {
        ffmpeg?.execute(args, object : ExecuteBinaryResponseHandler() {
            // This flag is per execution. onFailure sets it, and onFinish reads it.
            var failed = false

            override fun onFailure(s: String?) {
                Log.d("Trim", "FAILED with output : ${s!!}")
                failed = true
                Toast.makeText(context, LocalizationManager.translate(getString(R.string.error)), Toast.LENGTH_SHORT).show()
            }

            override fun onSuccess(s: String?) {
                Log.d("Trim", "Success: $s")
            }

            override fun onProgress(s: String?) {
                // Each progress line from ffmpeg updates the percentage in the dialog.
                showEncodingProgress(s, totalMs)
            }

            override fun onStart() {
                Log.d("Trim", "Started command : ffmpeg $command")
                progressDialog?.setMessage(
                    "${LocalizationManager.translate(
                        getString(
                            R.string.trimming
                        )
                    )}..."
                )
                progressDialog?.show()
            }

            override fun onFinish() {
                Log.d("TAG", "Finished command : ffmpeg $command")
                progressDialog?.dismiss()
                // A failed trim wrote no output, so the screen stays on the chosen video.
                if (failed) return
                // From here on, videoUri points at the cut file, so openInfoPage and later probes
                // use it.
                videoUri = uri
                // skipTranscode is never passed by the callers shown, so this uses its default
                // of false and always transcodes.
                openInfoPage(videoUri, skipTranscode, "")
            }

        })
    }

    private fun checkEncoding(args: Array<String>, totalMs: Long = 0L, command: String = "", uri: Uri? = null, justCheck: Boolean = false) {
        // The probe always reads the current videoUri and gives ffmpeg no output. The args
        // parameter is only forwarded to trimVideo.
        ffmpeg?.execute(arrayOf("-i", getFilePathFromVideoURI(activity!!, videoUri!!).replace("QWERTYYTREWQASDSAZXC", " ")), object : ExecuteBinaryResponseHandler() {

            override fun onFailure(s: String?) {
                Log.d("checkEncoding", "FAILED with output : $s")
                if (justCheck) {
                    // The failure and success handlers act the same, so the exit status does not
                    // matter. Only whether the printed stream info contains "h264" decides
                    // skipTranscode.
                    openInfoPage(videoUri, s?.contains("h264") == true, "")
                } else {
                    trimVideo(args, totalMs, command, uri)
                }

            }

            override fun onSuccess(s: String?) {
                Log.d("checkEncoding", "Success: $s")
                if (justCheck) {
                    openInfoPage(videoUri, s?.contains("h264") == true, "")
                } else {
                    trimVideo(args, totalMs, command, uri)
                }
            }

            override fun onProgress(s: String?) {
            }

            override fun onStart() {
                Log.d("Trim", "Started command : ffmpeg $command")
            }

            override fun onFinish() {
                Log.d("TAG", "Finished command : ffmpeg $command")
            }
        })
    }

    private fun showEncodingProgress(string: String?, totalMs: Long) {
        var encodingProgress = ""
        val brIndex = 0
        // ffmpeg progress lines contain text like "time=00:00:04.25 bitrate=". The part between
        // "time=" and " bitrate" is taken.
        val timeMarkIndex = string!!.indexOf("time=", brIndex, true)
        val bitRIndex = string.indexOf(" bitrate", brIndex, true)
        if (timeMarkIndex != -1 && bitRIndex != -1) {
            encodingProgress = string.substring(timeMarkIndex + "time=".length, bitRIndex)
            if (encodingProgress != "") {
                try {

                    val utcFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
                    utcFormat.timeZone = TimeZone.getTimeZone("UTC")
                    // The time is parsed as an offset from the UTC epoch, so date.time is the
                    // elapsed time in ms. For "00:00:04.25", the "25" fills the SSS field, which
                    // gives 4025 ms. Against a totalMs of 8500, that shows 47%.
                    val date = utcFormat.parse("1970-01-01 $encodingProgress")
                    val current: Float = ((date.time.toFloat())) / totalMs

                    val percent = current * 100
                    progressDialog?.setMessage(getString(R.string.trimming) + "... (" + percent.toInt() + "%)")
                } catch (e: ParseException) {
                    e.printStackTrace()
                }

            }
        }
    }

    fun openInfoPage(video: Uri? = videoUri, skipTranscode: Boolean, command: String) {
        // One id names the manager, the transcoded output file and the entry passed to the view
        // model.
        val uuid = UUID.randomUUID().toString()

        val newVideo = CreateVideoManager(uuid)
        if (skipTranscode) {
            // The original file is uploaded as is, with the placeholder in its path turned back
            // into spaces.
            newVideo.skipTranscode()
            newVideo.setVideoPath(video.toString())
            newVideo.uploadVideo(getFilePathFromVideoURI(activity!!, videoUri!!).replace("QWERTYYTREWQASDSAZXC", " "), activity)
        } else if (command.isEmpty()) {
            // No command was made: the video is re-encoded to H.264 into a file of its own.
            val out = File(activity!!.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "$uuid.mp4").absolutePath
            newVideo.transcodeVideo(out, "-y -i ${getFilePathFromVideoURI(activity!!, video!!)} -c:v libx264 -preset veryfast $out", activity)
        } else {
            // Here video is the cut output path and command is the one built by
            // executeCutVideoCommand.
            newVideo.transcodeVideo(video.toString(), command, activity)
        }
        App.dataManager.addObject(newVideo)
        // The view model gets the current videoUri and the uuid that identifies the registered
        // manager.
        viewModel.setActionsFragment(videoUri.toString(), uuid)
    }

    // Spaces in the path are swapped for a placeholder so ffmpeg commands can be split on spaces
    private fun getFilePathFromVideoURI(context: Context, contentUri: Uri): String {
        var res: String? = null
        var cursor: Cursor? = null
        try {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            // This asks the content resolver for the file-system path column of the Uri.
            cursor = context.contentResolver.query(contentUri, proj, null, null, null)
            val column_index = cursor?.getColumnIndex(MediaStore.Images.Media.DATA) ?: -1
            cursor?.moveToFirst()

            // If the query returns no cursor, the Uri string itself is used as the path.
            res = cursor?.getString(column_index) ?: contentUri.toString()
        } finally {
            // The finally block closes the cursor even when the query or read throws.
            cursor?.close()
        }

        return res!!.replace(" ", "QWERTYYTREWQASDSAZXC")
    }
}
