/*
 * Hosts the social-accounts screen and passes Back to the first fragment in the layout, using the
 * default behaviour only when that fragment returns false.
 */
package com.renlenor.mybuilder.features.account_settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.base.BaseActivity
import com.renlenor.mybuilder.base.BaseFragment

class SocialAccountsActivity : BaseActivity() {
    lateinit var fragment: BaseFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_social_accounts)

        // This relies on the layout declaring a fragment, so that after setContentView index 0
        // exists and is a BaseFragment.
        fragment = (supportFragmentManager.fragments[0] as BaseFragment)
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, SocialAccountsActivity::class.java)
        }
    }

    override fun onBackPressed() {
        if(!fragment.onBackPressed()) {
            super.onBackPressed()
        }
    }
}
