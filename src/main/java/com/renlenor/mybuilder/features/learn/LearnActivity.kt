/*
 * Hosts the learning flow in one container and slides in from the bottom on entry and out on
 * finish. On first creation it picks the starting fragment from intent extras: a quiz for a
 * lesson, or a congratulations screen for an award. After that it watches the LearnViewModel,
 * which is scoped to this activity, and swaps in a congratulations screen when a quiz result or a
 * reward is reported.
 */
package com.renlenor.mybuilder.features.learn

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.base.BaseActivity
import com.renlenor.mybuilder.features.learn.models.Award
import com.renlenor.mybuilder.features.learn.models.Lesson

class LearnActivity : BaseActivity() {

    /**
     * Fragments that request the view model from this activity receive this same instance, so they
     * can report congrats states here.
     */
    private lateinit var learnViewModel: LearnViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The entry animation pairs with the exit slide set in onPause.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.stay)
        setContentView(R.layout.activity_learn)
        learnViewModel = ViewModelProviders.of(this).get(LearnViewModel::class.java)

        // Only on a fresh start; after recreation the fragment manager restores whatever was
        // already in the container.
        if (savedInstanceState == null) {
            // This lesson is also handed to the congratulations screen when an award extra is
            // present.
            val lesson = intent.getParcelableExtra<Lesson>(EXTRA_LESSON)
            intent?.getParcelableExtra<Lesson>(EXTRA_LESSON)?.let {
                supportFragmentManager.beginTransaction()
                        .replace(R.id.container, QuizFragment.newInstance(it))
                        .commit()
            }
            // If both a lesson and an award arrive, both transactions commit in order, and this
            // later replace is what ends up in the container.
            intent?.getParcelableExtra<Award>(EXTRA_AWARD)?.let {
                supportFragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_bottom, R.anim.fade_out)
                        .replace(R.id.container, CongratsFragment.newInstance(lesson, it))
                        .commit()
            }
        }
        // Registered on every creation, including after recreation, and tied to this activity's
        // lifecycle.
        learnViewModel.getCongrats().observe(this, Observer {
            it?.let {
                if (it is LearnViewModel.CongratsState.CongratsQuiz) {
                    // The quiz case pops the back stack before replacing; the reward case replaces
                    // without popping.
                    supportFragmentManager.popBackStack()
                    supportFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_bottom, R.anim.fade_out)
                            .replace(R.id.container, CongratsFragment.newInstance(it.lesson, it.quiz))
                            .commit()
                }
                if (it is LearnViewModel.CongratsState.CongratsReward) {
                    supportFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_bottom, R.anim.fade_out)
                            .replace(R.id.container, CongratsFragment.newInstance(it.lesson, it.award))
                            .commit()
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // The exit slide plays only when the activity is finishing; pauses for other reasons keep
        // the default transition.
        if (isFinishing)
            overridePendingTransition(R.anim.stay, R.anim.slide_out_bottom)
    }

    companion object {
        /**
         * These shared keys and the result code are used when starting this activity and when
         * passing learning data.
         */
        const val RESULT_LEARN_QUIZ = 1400
        const val EXTRA_COURSE = "extra:course"
        const val EXTRA_LESSON = "extra:lesson"
        const val EXTRA_LESSON_INDEX = "extra:lesson:index"
        const val EXTRA_AWARD = "extra:award"
        const val EXTRA_QUIZ = "extra:quiz"
        const val EXTRA_POSITION = "extra:position"
        const val EXTRA_QUESTION = "extra:question"
    }
}
