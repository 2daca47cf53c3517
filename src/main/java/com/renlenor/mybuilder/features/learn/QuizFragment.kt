/*
 * Runs the quiz through the activity's LearnViewModel. getQuiz starts it, getQuizProgress delivers
 * the quiz whose answers carry the user's choices, and a NextAnswer state advances index, the
 * fragment's only pointer into quiz_questions. showQuestion rebuilds the radio group for the
 * question at index. Once index passes the last question, it hands over to finish, which saves the
 * progress and counts the questions answered correctly.
 */
package com.renlenor.mybuilder.features.learn

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.base.BaseFragment
import com.renlenor.mybuilder.features.learn.models.Lesson
import com.renlenor.mybuilder.features.learn.models.Quiz
import com.renlenor.mybuilder.ui.widgets.PaintedRadioButton

import kotlinx.android.synthetic.main.fragment_quiz.view.*

/**
 * A lesson's quiz, one question at a time: the chosen answer is recorded, Next moves on, and after
 * the last question the progress is saved. A pass is shown by LearnActivity (the view model's
 * congratulations); a fail is shown here, with its score and retry.
 */
class QuizFragment : BaseFragment() {

    private lateinit var learnViewModel: LearnViewModel
    private lateinit var lesson: Lesson
    // Null until the view model delivers the quiz; before then, Next does nothing.
    private var quiz: Quiz? = null
    // Kept only in this instance, not in saved state, so a new instance starts at the first
    // question.
    private var index = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        learnViewModel = ViewModelProviders.of(activity!!).get(LearnViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_quiz, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lesson argument is required, and a missing one fails here. newInstance always sets
        // it.
        lesson = arguments!!.getParcelable(LearnActivity.EXTRA_LESSON)!!
        val title = lesson.quiz?.title ?: lesson.title
        // Also the activity's title, which the action bar would show over the toolbar's.
        activity!!.title = title
        updateMenu(view, title)

        learnViewModel.getQuiz(lesson, true)
        learnViewModel.getQuizProgress().observe(viewLifecycleOwner, Observer { quiz ->
            quiz?.let {
                this.quiz = it
                showQuestion()
            }
        })
        learnViewModel.getState().observe(viewLifecycleOwner, Observer { state ->
            if (state is LearnViewModel.LearnState.NextAnswer) {
                learnViewModel.reset()
                index++
                showQuestion()
            }
        })
        view.bNext.setOnClickListener {
            // Hands the question shown to the view model. The index moves only when a NextAnswer
            // state comes back.
            quiz?.let { learnViewModel.nextQuestion(it.quiz_questions[index]) }
        }
    }

    private fun showQuestion() {
        val quiz = quiz ?: return
        // Past the last question (index 5 of 5 questions), the quiz ends instead of showing a
        // question.
        if (index >= quiz.quiz_questions.size) {
            finish(quiz)
            return
        }
        val view = requireView()
        val question = quiz.quiz_questions[index]
        // Shown as a 1-based count: the first of 5 questions passes 1 and 5 to the string.
        view.tvQuestionNumber.text = getString(R.string.learn_quiz_score, index + 1, quiz.quiz_questions.size)
        view.tvQuestion.text = question.content
        // The earlier question's buttons are removed, so its answers don't stay in the group.
        view.rgAnswers.removeAllViews()
        question.quiz_answers.forEach { answer ->
            view.rgAnswers.addView(PaintedRadioButton(requireContext()).apply {
                id = View.generateViewId()
                text = answer.content
                // Restores a choice already made, as when the quiz comes back with answers
                // selected.
                isChecked = answer.user_selected
                setOnClickListener {
                    // The choice goes to the view model, and Next is enabled at once without
                    // waiting for an update.
                    learnViewModel.selectAnswer(answer)
                    view.bNext.isEnabled = true
                }
            })
        }
        // Next starts enabled only when an answer of this question is already chosen.
        view.bNext.isEnabled = question.quiz_answers.any { it.user_selected }
    }

    private fun finish(quiz: Quiz) {
        learnViewModel.saveQuizProgress(quiz)
        // Sums, over all questions, the answers that are both correct and selected. If 3 of 4
        // questions have their correct answer chosen, this gives 3.
        val correct = quiz.quiz_questions.sumBy { question -> question.quiz_answers.count { it.correct && it.user_selected } }
        // A score below the question count is a fail: CongratsFragment replaces the activity's
        // container, with the lesson and quiz for the score and retry. A full score leaves the
        // screen as it is.
        if (correct != quiz.quiz_questions.size) {
            activity!!.supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_bottom, R.anim.fade_out)
                    .replace(R.id.container, CongratsFragment.newInstance(lesson, quiz))
                    .commit()
        }
    }

    companion object {
        /**
         * The lesson travels as a parcel, which onViewCreated reads back under the same key.
         */
        fun newInstance(lesson: Lesson): Fragment = QuizFragment().apply {
            arguments = Bundle().apply { putParcelable(LearnActivity.EXTRA_LESSON, lesson) }
        }
    }
}
