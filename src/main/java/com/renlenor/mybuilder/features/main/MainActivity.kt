package com.renlenor.mybuilder.features.main

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.base.BaseActivity
import com.renlenor.mybuilder.features.downline_reporting.fragments.ReportsFragment
import kotlinx.android.synthetic.main.activity_main.*

/** The main screen: a bottom navigation of the app's top-level screens. */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        bottom_navigation.setOnNavigationItemSelectedListener { item -> showTab(item.itemId) }
        if (savedInstanceState == null) showTab(bottom_navigation.selectedItemId)
    }

    /** Shows the tab's screen; false when the tab has none. */
    private fun showTab(itemId: Int): Boolean {
        val screen: Fragment = when (itemId) {
            R.id.nav_reports -> ReportsFragment()
            else -> return false
        }
        supportFragmentManager.beginTransaction().replace(R.id.container, screen).commit()
        return true
    }
}
