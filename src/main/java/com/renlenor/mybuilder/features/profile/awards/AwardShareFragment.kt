/*
 * Displays a single award, looks up its lesson or quiz through the activity-scoped LearnViewModel
 * to build a hint label, and lets an earned award be shared as an image. The award arrives as a
 * parcelable argument set by newInstance. onViewCreated reads it before observing the lesson or
 * quiz LiveData, and initUI styles the name, image and share button by earned state. Sharing
 * renders the congratulations container to a cached JPEG and passes it by FileProvider URI to an
 * ACTION_SEND chooser.
 */
package com.renlenor.mybuilder.features.profile.awards

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.data.managers.LocalizationManager
import com.renlenor.mybuilder.data.managers.ThemeManager
import com.renlenor.mybuilder.extensions.gone
import com.renlenor.mybuilder.extensions.show
import com.renlenor.mybuilder.base.BaseFragment
import com.renlenor.mybuilder.features.learn.LearnViewModel
import com.renlenor.mybuilder.features.learn.models.Award
import com.renlenor.mybuilder.features.learn.models.Lesson
import com.renlenor.mybuilder.features.learn.models.Quiz
import com.renlenor.mybuilder.ui.widgets.AccentedText
import com.renlenor.mybuilder.ui.widgets.TapMaterialButton
import com.renlenor.mybuilder.ui.widgets.TranslatedText
import com.renlenor.mybuilder.utils.Utils
import com.renlenor.mybuilder.utils.transformation.GrayscaleTransformation
import com.squareup.picasso.Picasso

import java.io.File
import java.io.FileOutputStream

class AwardShareFragment : BaseFragment() {
    private lateinit var learnViewModel: LearnViewModel
    private lateinit var mAward: Award
    private var mLesson: Lesson? = null
    private var mQuiz: Quiz? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to the host activity, so the fragment gets the same ViewModel instance the
        // activity obtains for itself; this throws if the fragment is not attached.
        learnViewModel = ViewModelProviders.of(activity!!).get(LearnViewModel::class.java)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_award_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fragment must be built through newInstance, because without arguments mAward stays
        // uninitialized and the check below throws.
        arguments?.let {
            mAward = it.getParcelable(ARG_AWARD)!!
        }

        // Only one of mLesson and mQuiz is assigned here, and null emissions are skipped, so the
        // label keeps its last text.
        if (mAward.belongsToLesson()) {
            learnViewModel.getAwardLesson(mAward).observe(viewLifecycleOwner, Observer { lesson ->
                if (lesson != null) {
                    mLesson = lesson
                    updateLabel()
                }
            })
        } else {
            learnViewModel.getAwardQuiz(mAward).observe(viewLifecycleOwner, Observer { quiz ->
                if (quiz != null) {
                    mQuiz = quiz
                    updateLabel()
                }
            })
        }

        updateMenu(view, LocalizationManager.translate(getString(R.string.learn_award)))

        initUI(mAward)
    }

    /**
     * Picks the complete or incomplete template by mAward.earned and substitutes the placeholder
     * token, so an earned lesson award titled "Walls" gets the complete label with LESSON_TITLE
     * replaced by "Walls"; were both fields set, the quiz text would be written last and win.
     */
    private fun updateLabel() {
        mLesson?.let {
            val text: String = if (mAward.earned)
                LocalizationManager.translate(getString(R.string.learn_lesson_complete_label)).replace("LESSON_TITLE", it.title)
            else
                LocalizationManager.translate(getString(R.string.learn_lesson_incomplete_label)).replace("LESSON_TITLE", it.title)

            requireView().findViewById<TranslatedText>(R.id.tvAwardHint).text = text
        }

        mQuiz?.let {
            val text: String = if (mAward.earned)
                LocalizationManager.translate(getString(R.string.learn_quiz_complete_label)).replace("QUIZ_TITLE", it.title)
            else
                LocalizationManager.translate(getString(R.string.learn_quiz_incomplete_label)).replace("QUIZ_TITLE", it.title)

            requireView().findViewById<TranslatedText>(R.id.tvAwardHint).text = text
        }
    }

    /**
     * Earned awards get the accent colour, a full-colour image and a visible share button;
     * unearned ones get gray text, a grayscale image and a hidden button.
     */
    private fun initUI(award: Award) {
        if (award.earned) {
            requireView().findViewById<TapMaterialButton>(R.id.bShare).show()
            requireView().findViewById<AccentedText>(R.id.tvAwardName).setTextColor(Color.parseColor(ThemeManager.ACCENT_COLOR()))

            Picasso.get()
                    .load(award.image_url)
                    .into(requireView().findViewById<ImageView>(R.id.ivAward))
        } else {
            requireView().findViewById<AccentedText>(R.id.tvAwardName).setTextColor(ContextCompat.getColor(context!!, R.color.gray))
            requireView().findViewById<TapMaterialButton>(R.id.bShare).gone()

            Picasso.get()
                    .load(award.image_url)
                    .transform(GrayscaleTransformation())
                    .into(requireView().findViewById<ImageView>(R.id.ivAward))
        }

        requireView().findViewById<AccentedText>(R.id.tvAwardName).text = award.title

        requireView().findViewById<TapMaterialButton>(R.id.bShare).setOnClickListener {
            // The name depends only on parent_uuid, so repeated shares of the same award overwrite
            // one cache file.
            val fname = "award_lesson" + award.parent_uuid
            val f = File(Utils.getDiskCacheDir(activity, "images"), "$fname.jpg")

            // Render the award card to the cache file before the intent hands it on
            createAndSaveFile(f)

            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "image/*"

            // The authority must match a FileProvider declared for the app, and the file must sit
            // under a path that provider exposes, or getUriForFile throws
            // IllegalArgumentException.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity!!, activity!!.getString(R.string.fileprovider), f))

            startActivity(Intent.createChooser(intent, LocalizationManager.translate(getString(R.string.share))))
        }
    }

    fun createAndSaveFile(f: File) {
        // The bitmap copies the container's current laid-out size, and createBitmap throws on a
        // zero width or height; this happens outside the try below.
        val bmp = Bitmap.createBitmap(requireView().findViewById<LinearLayout>(R.id.llCongratulationsContainer).width, requireView().findViewById<LinearLayout>(R.id.llCongratulationsContainer).height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        requireView().findViewById<LinearLayout>(R.id.llCongratulationsContainer).draw(canvas)

        try {
            // Write failures are only printed, so the share intent still goes out with whatever
            // file is there.
            if (f.exists())
                f.delete()

            f.createNewFile()

            // JPEG stores no alpha channel, so transparent areas of the container lose their
            // transparency. Quality 100 keeps compression loss minimal. use closes the stream
            // whether or not the write succeeds.
            FileOutputStream(f).use { out -> bmp.compress(Bitmap.CompressFormat.JPEG, 100, out) }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    companion object {
        /**
         * Bundle key under which newInstance stores the award and onViewCreated reads it.
         */
        private const val ARG_AWARD = "extra:award"

        fun newInstance(award: Award) =
                AwardShareFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable(ARG_AWARD, award)
                    }
                }
    }
}
