/*
 * Shows the result screen after a lesson or quiz: it scores the quiz from the user's selected
 * answers, picks header text, outcome image and sound, and offers share, dismiss and retry
 * buttons. The companion factories put a lesson plus either a quiz or an award into the arguments
 * bundle. onViewCreated reads them back, borrows the lesson's award when none was passed, and then
 * calls initUI. Sharing renders the congratulations container to a JPEG in the image cache and
 * sends it through a FileProvider URI.
 */
package com.renlenor.mybuilder.features.learn

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProviders

import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.data.managers.LocalizationManager
import com.renlenor.mybuilder.data.managers.ThemeManager
import com.renlenor.mybuilder.extensions.gone
import com.renlenor.mybuilder.extensions.hide
import com.renlenor.mybuilder.extensions.show
import com.renlenor.mybuilder.base.BaseFragment
import com.renlenor.mybuilder.features.learn.models.Award
import com.renlenor.mybuilder.features.learn.models.Lesson
import com.renlenor.mybuilder.features.learn.models.Quiz
import com.renlenor.mybuilder.utils.SoundUtil
import com.renlenor.mybuilder.utils.Utils
import com.renlenor.mybuilder.utils.transformation.GrayscaleTransformation
import com.squareup.picasso.Picasso

import java.io.File
import java.io.FileOutputStream

import kotlinx.android.synthetic.main.fragment_congrats.*

class CongratsFragment : BaseFragment() {

    private lateinit var learnViewModel: LearnViewModel
    private var mQuiz: Quiz? = null
    private var mLesson: Lesson? = null
    private var mAward: Award? = null
    private lateinit var mSoundUtil: SoundUtil

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to the host activity, so the share handler reads whichever
        // lesson the activity has selected.
        learnViewModel = ViewModelProviders.of(activity!!).get(LearnViewModel::class.java)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_congrats, container, false)

        // SoundUtil is created here, before initUI runs in onViewCreated, because initUI may call
        // playSound on it; registering it as a lifecycle observer ties it to this fragment's
        // lifecycle.
        mSoundUtil = SoundUtil(activity)
        lifecycle.addObserver(mSoundUtil)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            mQuiz = it.getParcelable("extra:quiz")
            mLesson = it.getParcelable("extra:lesson")
            mAward = it.getParcelable("extra:award")
            // When the quiz factory was used no award is in the bundle, so the lesson's own award
            // is used and a passed quiz still shows it.
            if (mAward == null && mLesson != null) {
                mAward = mLesson!!.award
            }
            // initUI runs only when arguments exist; otherwise the inflated layout keeps its
            // defaults.
            initUI()
        }
        updateMenu(view, "")
    }

    private fun initUI() {
        // Starts as true so that screens without a quiz take the success branches below.
        var isCorrect = true
        mQuiz?.let { q ->
            var correctCount = 0
            for (question in q.quiz_questions) {
                for (answer in question.quiz_answers) {
                    // Counts each answer that is both marked correct and selected by the user.
                    // With 5 questions and 4 such answers, isCorrect is false, the retry hint gets
                    // 1 and the score reads 4 of 5.
                    if (answer.correct && answer.user_selected) {
                        correctCount++
                    }
                }
            }
            // An empty question list gives 0 == 0, which counts as a pass.
            isCorrect = correctCount == q.quiz_questions.size

            if (isCorrect) {
                tvCongratulationsLabel.setTextColor(Color.parseColor(ThemeManager.ACCENT_COLOR()))
                tvCongratulationsLabel.text = LocalizationManager.translate(getString(R.string.learn_quiz_congratulations))
                tvQuizHint.text = LocalizationManager.translate(getString(R.string.learn_quiz_complete_label)).replace("QUIZ_TITLE", q.title)
            } else {
                tvCongratulationsLabel.text = LocalizationManager.translate(getString(R.string.learn_quiz_score_title))
                tvQuizHint.text = LocalizationManager.translate(getString(R.string.learn_quiz_retry_label)).replace("QUESTION_COUNT", (q.quiz_questions.size - correctCount).toString())
            }

            tvScore.text = getString(R.string.learn_quiz_score, correctCount, q.quiz_questions.size)
        }

        // This is the lesson-completion case. mLesson is dereferenced with !!, and both factories
        // always put a lesson into the bundle.
        if (mQuiz == null && mAward != null) {
            tvCongratulationsLabel.setTextColor(Color.parseColor(ThemeManager.ACCENT_COLOR()))
            tvCongratulationsLabel.text = LocalizationManager.translate(getString(R.string.learn_quiz_congratulations))
            tvQuizHint.text = LocalizationManager.translate(getString(R.string.learn_lesson_complete_label)).replace("LESSON_TITLE", mLesson!!.title)
            tvScore.gone()
        }

        if (mAward != null) {
            tvAwardName.show()
            tvAwardName.text = mAward!!.title
        } else {
            tvAwardName.gone()
            bShare.gone()
        }

        // On a pass, the award image loads in colour with a sound, or the tinted completion icon
        // is shown. On a fail, the award image is greyscaled or a fail icon is used, and sharing
        // and stars are hidden in favour of retry.
        if (isCorrect) {
            if (mAward != null) {
                Picasso.get().load(mAward!!.image_url).into(ivQuizOutcome)
                mSoundUtil.playSound(R.raw.congratulations, 1F)
            } else {
                ivQuizOutcome.setImageResource(R.drawable.ic_quiz_complete)
                ivQuizOutcome.setColorFilter(Color.parseColor(ThemeManager.ACCENT_COLOR()), PorterDuff.Mode.SRC_ATOP)
            }
        } else {
            if (mAward != null)
                Picasso.get().load(mAward!!.image_url).transform(GrayscaleTransformation()).into(ivQuizOutcome)
            else
                ivQuizOutcome.setImageResource(R.drawable.ic_quiz_fail)

            bShare.gone()
            stars.gone()
            llRetryContainer.show()
        }

        bShare.setOnClickListener {
            // The score is hidden while the card is captured so the shared image leaves it out,
            // and it is shown again after the chooser starts.
            tvScore.hide()
            tvScore.invalidate()
            val lesson = learnViewModel.getSelectedLesson().value
            // The name is keyed by the selected lesson's uuid, so sharing the same lesson again
            // overwrites the earlier file. A null lesson puts the text "null" into the name.
            val fileName = "award_lesson" + lesson?.uuid
            val cacheDir: File = Utils.getDiskCacheDir(activity, "images")
            val f = File(cacheDir, "$fileName.jpg")

            // The card is written before the intent that hands it on.
            createAndSaveFile(f)
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "image/*"

            // The authority comes from a string resource and has to match the provider declared
            // for this cache directory, or getUriForFile throws.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity!!, activity!!.getString(R.string.fileprovider), f))
            startActivity(Intent.createChooser(intent, LocalizationManager.translate(getString(R.string.share))))
            tvScore.show()
            tvScore.invalidate()
        }
        bNotNow.setOnClickListener {
            // RESULT_OK is reported to the calling activity before this one closes.
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
        bNotNow.isSelected = true

        bRetry.setOnClickListener {
            // Retry closes this activity and starts a fresh LearnActivity for the same lesson,
            // with it sliding in from the bottom.
            activity?.finish()
            val intent = Intent(activity, LearnActivity::class.java)
            intent.putExtra(LearnActivity.EXTRA_LESSON, mLesson)
            startActivity(intent)
            activity!!.overridePendingTransition(R.anim.slide_in_bottom, R.anim.stay)
        }
    }

    // Draws the container into an ARGB_8888 bitmap at its current laid-out size, replaces any
    // existing file and writes a quality-100 JPEG. Exceptions raised inside the try are printed
    // and not rethrown.
    fun createAndSaveFile(f: File) {
        val b = Bitmap.createBitmap(llCongratulationsContainer.width, llCongratulationsContainer.height, Bitmap.Config.ARGB_8888)
        val c = Canvas(b)

        llCongratulationsContainer.draw(c)
        try {
            if (f.exists()) {
                f.delete()
            }

            f.createNewFile()
            FileOutputStream(f).use { ostream -> b.compress(Bitmap.CompressFormat.JPEG, 100, ostream) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {

        /**
         * Builds a quiz result screen, and the award is later taken from the lesson.
         */
        fun newInstance(lesson: Lesson, quiz: Quiz): CongratsFragment {
            val fragment = CongratsFragment()
            val arguments = Bundle()
            arguments.putParcelable("extra:quiz", quiz)
            arguments.putParcelable("extra:lesson", lesson)
            fragment.arguments = arguments
            return fragment
        }

        /**
         * Builds a lesson-completion screen with an explicit award and no quiz, so no score is
         * shown.
         */
        fun newInstance(lesson: Lesson, award: Award): CongratsFragment {
            val fragment = CongratsFragment()
            val arguments = Bundle()
            arguments.putParcelable("extra:award", award)
            arguments.putParcelable("extra:lesson", lesson)
            fragment.arguments = arguments
            return fragment
        }

    }
}
