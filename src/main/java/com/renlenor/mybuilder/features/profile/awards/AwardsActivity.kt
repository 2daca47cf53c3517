/*
 * Hosts the award list and switches to the share screen for each award the shared LearnViewModel
 * emits. The list fragment is added only on first creation, since the fragment manager restores it
 * after recreation. Each non-null award pushes an AwardShareFragment onto the back stack, so Back
 * returns to the list.
 */
package com.renlenor.mybuilder.features.profile.awards

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.base.BaseActivity
import com.renlenor.mybuilder.features.learn.LearnViewModel
import com.renlenor.mybuilder.features.learn.models.Award

class AwardsActivity : BaseActivity() {
    private lateinit var learnViewModel: LearnViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_award_list)

        learnViewModel = ViewModelProviders.of(this).get(LearnViewModel::class.java)

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, AwardListFragment.newInstance())
                    .commit()
        }

        learnViewModel.getAward().observe(this, Observer { award ->
            if (award != null) {
                // Every emission adds another back-stack entry; the four animations are enter,
                // exit, pop-enter and pop-exit in that order.
                supportFragmentManager.beginTransaction()
                        .addToBackStack(null)
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(R.id.container, AwardShareFragment.newInstance(award))
                        .commit()
            }
        })
    }

}
