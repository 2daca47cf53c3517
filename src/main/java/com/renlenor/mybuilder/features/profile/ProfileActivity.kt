/*
 * Shows the profile menu fragment and reacts to the choice it writes into the shared
 * ProfileViewModel. Four states replace the container with a screen on the back stack, and two
 * start other activities. The view model is scoped to this activity, so the fragment must get it
 * with the activity as owner to share the same LiveData. Back is offered to the open fragment
 * first.
 */
package com.renlenor.mybuilder.features.profile

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.base.BaseActivity
import com.renlenor.mybuilder.base.BaseFragment
import com.renlenor.mybuilder.features.account_settings.SocialAccountsActivity
import com.renlenor.mybuilder.features.account_settings.UserSettingsFragment
import com.renlenor.mybuilder.features.profile.ProfileViewModel.ProfileState
import com.renlenor.mybuilder.features.profile.awards.AwardsActivity
import com.renlenor.mybuilder.features.settings.QuickTipsFragment

/** Hosts ProfileFragment and opens what each of its rows chooses (ProfileViewModel's state). */
class ProfileActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        // Only on first creation; after a recreation the fragment manager restores the fragment
        // itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, ProfileFragment.newInstance()).commit()
        }
        // Each new state opens one screen, and the when has one branch for each ProfileState
        // subclass.
        ViewModelProviders.of(this).get(ProfileViewModel::class.java).getState().observe(this, Observer { state ->
            when (state) {
                is ProfileState.ProfileInfo -> show(ProfileDetailsFragment.newInstance(false))
                is ProfileState.ProfileMarketLanguage -> show(ProfileDetailsFragment.newInstance(true))
                is ProfileState.ProfileQuickTips -> show(QuickTipsFragment())
                is ProfileState.ProfileSettings -> show(UserSettingsFragment())
                is ProfileState.ProfileShareOptions -> startActivity(SocialAccountsActivity.createIntent(this))
                is ProfileState.ProfileAwards -> startActivity(Intent(this, AwardsActivity::class.java))
            }
        })
    }

    private fun show(screen: Fragment) {
        // Put on the back stack so that Back returns to the menu.
        supportFragmentManager.beginTransaction().replace(R.id.container, screen).addToBackStack(null).commit()
    }

    /** Back goes first to the open screen (the account settings close their Facebook page). */
    override fun onBackPressed() {
        val screen = supportFragmentManager.findFragmentById(R.id.container) as? BaseFragment
        // A BaseFragment that handles Back returns true, and the default is then skipped. Any
        // other fragment, or none, falls through to the usual Back.
        if (screen?.onBackPressed() != true) super.onBackPressed()
    }
}
