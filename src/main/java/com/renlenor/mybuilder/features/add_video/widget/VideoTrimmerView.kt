/*
 * Stacks a VideoView, a time label and two SeekBars, one per end of the kept range. Every bar move
 * stores that end in ms, seeks the video there and rewrites the label. initVideoByURI must run
 * first, since it sets both bars' maximum to the video's length.
 */
package com.renlenor.mybuilder.features.add_video.widget

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.text.format.DateUtils
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import com.renlenor.mybuilder.R

/**
 * Plays a video and lets the user set the part to keep: a bar for its left end and one for its
 * right end (positions in ms); moving one shows the video there.
 */
class VideoTrimmerView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val video = VideoView(context)
    private val selection = TextView(context)
    private val left = SeekBar(context).apply { id = R.id.trim_left }
    private val right = SeekBar(context).apply { id = R.id.trim_right }

    var leftProgressPos = 0L
        private set
    var rightProgressPos = 0L
        private set

    init {
        orientation = VERTICAL
        // Height 0 with weight 1 gives the video all the height left after the label and the bars.
        addView(video, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        addView(selection)
        addView(left)
        addView(right)
        left.setOnSeekBarChangeListener(onSeek { leftProgressPos = it })
        right.setOnSeekBarChangeListener(onSeek { rightProgressPos = it })
    }

    /** Shows the video, its whole length selected. */
    fun initVideoByURI(uri: Uri?) {
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(context, uri)
        // The duration comes as ms in a string; with none it is 0, and both bars then have no
        // range.
        val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt() ?: 0
        retriever.release()
        left.max = duration
        right.max = duration
        // Moving the right bar to its end fires onSeek, which sets rightProgressPos to the full
        // length and fills the label: a 95,000 ms video reads 00:00 – 01:35.
        right.progress = duration
        video.setVideoURI(uri)
        video.start()
    }

    fun onVideoPause() {
        video.pause()
    }

    private fun onSeek(set: (Long) -> Unit) = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
            set(progress.toLong())
            // Progress is in ms, the unit seekTo takes; fromUser is ignored, so changes made in
            // code seek as well.
            video.seekTo(progress)
            selection.text = "${time(leftProgressPos)} – ${time(rightProgressPos)}"
        }

        override fun onStartTrackingTouch(bar: SeekBar) {}

        override fun onStopTrackingTouch(bar: SeekBar) {}
    }

    /**
     * Integer division drops the ms: 95,999 ms shows as 01:35.
     */
    private fun time(ms: Long) = DateUtils.formatElapsedTime(ms / 1000)
}
