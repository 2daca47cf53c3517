/*
 * Lets the user record a video with the camera app or pick one from the device, and hands the
 * returned Uri to the activity-scoped TrimViewModel so the hosting activity can show the trim
 * step. The recording limit comes from the minutes argument, so the fragment must be created
 * through newInstance; onActivityResult treats both requests alike.
 */
package com.renlenor.mybuilder.features.add_video

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.base.BaseFragment
import com.renlenor.mybuilder.data.managers.LocalizationManager
import com.renlenor.mybuilder.features.add_video.viewmodels.TrimViewModel

/**
 * The first screen of Add video: record a video with the camera or choose one on the device; the
 * video goes on to be trimmed (TrimViewModel).
 */
class VideoFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_video, container, false)
        updateMenu(view, LocalizationManager.translate(getString(R.string.tab_add_video)))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.video_record).setOnClickListener {
            val record = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                .putExtra(MediaStore.EXTRA_DURATION_LIMIT, requireArguments().getInt(ARG_MINUTES) * 60)
            startActivityForResult(record, CaptureActivity.REQUEST_VIDEO_CAPTURE)
        }
        view.findViewById<View>(R.id.video_choose).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), REQUEST_VIDEO_CHOOSE)
        }
    }

    /**
     * Does not check requestCode: a recorded video and a chosen one both arrive as data's Uri and
     * go to the same trim step.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val video = data?.data
        // A cancelled pick, or a result without a Uri, leaves the user on this screen.
        if (resultCode == Activity.RESULT_OK && video != null) {
            // Scoped to the activity, not this fragment, so the activity's observer of
            // startTrimFragment receives the Uri.
            ViewModelProviders.of(requireActivity()).get(TrimViewModel::class.java).setTrimFragment(video)
        }
    }

    companion object {
        private const val ARG_MINUTES = "minutes"
        private const val REQUEST_VIDEO_CHOOSE = 2

        /** The screen; a recording lasts at most this many minutes. */
        fun newInstance(minutes: Int): Fragment =
            VideoFragment().apply { arguments = Bundle().apply { putInt(ARG_MINUTES, minutes) } }
    }
}
