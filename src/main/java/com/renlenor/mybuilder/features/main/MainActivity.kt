package com.renlenor.mybuilder.features.main

import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.base.BaseActivity
import com.renlenor.mybuilder.base.BaseFragment
import com.renlenor.mybuilder.features.learn.LearnFragment
import kotlinx.android.synthetic.main.activity_main.*

/** The main screen: a bottom navigation of the app's top-level screens. */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        bottom_navigation.setOnNavigationItemSelectedListener { item -> showTab(item.itemId) }
        if (savedInstanceState == null) {
            // A learn link opens the Learn tab (which shows its tab through the listener).
            if (learnLink() != null) bottom_navigation.selectedItemId = R.id.nav_learn
            else showTab(bottom_navigation.selectedItemId)
        }
    }

    /** Shows the tab's screen; false when the tab has none. */
    private fun showTab(itemId: Int): Boolean {
        val screen: Fragment = when (itemId) {
            R.id.nav_learn -> LearnFragment.newInstance(learnLink()?.also { intent.data = null })
            else -> return false
        }
        supportFragmentManager.beginTransaction().replace(R.id.container, screen).commit()
        return true
    }

    /** The learn link (path_id, course_id, lesson_id) the activity was opened with, until the Learn tab takes it. */
    private fun learnLink(): Uri? = intent.data?.takeIf { it.getQueryParameter("path_id") != null }

    /** The tab's screen goes back first (e.g. inside Learn); then the activity. */
    override fun onBackPressed() {
        if ((supportFragmentManager.findFragmentById(R.id.container) as? BaseFragment)?.onBackPressed() != true) {
            super.onBackPressed()
        }
    }
}
