package com.renlenor.mybuilder.features.app_launch

import android.content.Intent
import android.os.Bundle
import com.renlenor.mybuilder.base.BaseActivity
import com.renlenor.mybuilder.features.main.MainActivity

/** The launcher: opens the main screen, passing on a link it was opened with, and closes. */
class SplashScreenActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val main = Intent(this, MainActivity::class.java)
        // Only a VIEW intent passes its link on. A plain launch opens the main screen without
        // data.
        if (intent.action == Intent.ACTION_VIEW) {
            main.action = Intent.ACTION_VIEW
            main.data = intent.data
        }
        startActivity(main)
        // Closed so that Back from the main screen doesn't return here.
        finish()
    }
}
