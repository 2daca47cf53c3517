package com.renlenor.mybuilder.features.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.base.BaseActivity
import com.renlenor.mybuilder.base.BaseFragment
import com.renlenor.mybuilder.data.managers.AppConfigManager
import com.renlenor.mybuilder.data.managers.UserManager
import com.renlenor.mybuilder.data.remote.AssetSection
import com.renlenor.mybuilder.data.services.startContactsSync
import com.renlenor.mybuilder.features.add_video.CaptureActivity
import com.renlenor.mybuilder.features.add_video.models.CreateVideoManager
import com.renlenor.mybuilder.features.downline_reporting.fragments.ReportsFragment
import com.renlenor.mybuilder.features.learn.LearnFragment
import com.renlenor.mybuilder.features.news_feed.NewsFeedFragment
import com.renlenor.mybuilder.features.view_all.ViewAllAssetsFragment
import kotlinx.android.synthetic.main.activity_main.*

/** The main screen: a bottom navigation of the app's top-level screens. */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Set before any selection below, so setting selectedItemId goes through showTab.
        bottom_navigation.setOnNavigationItemSelectedListener { item -> showTab(item.itemId) }
        // Only on a fresh start; after recreation the fragment manager restores the container's
        // fragment, and showing a tab again would replace it.
        if (savedInstanceState == null) {
            // A learn link opens the Learn tab (which shows its tab through the listener).
            if (learnLink() != null) bottom_navigation.selectedItemId = R.id.nav_learn
            else showTab(bottom_navigation.selectedItemId)
            // A video upload the app was stopped in goes on.
            CreateVideoManager.getUploadingVideo()?.resume(this)
        }
        // The contacts sync needs the contacts: ask for them when contacts are on, else start it.
        if (UserManager.isContactsEnabled() && !AppConfigManager.getInstance().isContactsSyncNotNow &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
        ) {
            // The answer comes to onRequestPermissionsResult, which starts the sync either way.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_CONTACTS), REQUEST_CONTACTS)
        } else {
            startContactsSync(this)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Starts the sync whatever the grant result, as onCreate does when no request is made.
        if (requestCode == REQUEST_CONTACTS) startContactsSync(this)
    }

    /** Shows the tab's screen; false when the tab has none. */
    private fun showTab(itemId: Int): Boolean {
        val screen: Fragment = when (itemId) {
            R.id.nav_feed -> NewsFeedFragment.newInstance(null)
            // Clearing intent.data hands the link over once, so later Learn selections and
            // learnLink() see none.
            R.id.nav_learn -> LearnFragment.newInstance(learnLink()?.also { intent.data = null })
            R.id.nav_tools -> ViewAllAssetsFragment.newInstanceViewModel(AssetSection.createFrom(AssetSection.ALL, null), Bundle())
            R.id.nav_reports -> ReportsFragment()
            R.id.nav_add_video -> {
                startActivity(Intent(this, CaptureActivity::class.java))
                // Add video opens an activity instead; false keeps the current tab selected.
                return false
            }
            else -> return false
        }
        // Not added to the back stack, so Back leaves the activity rather than going to the
        // previous tab.
        supportFragmentManager.beginTransaction().replace(R.id.container, screen).commit()
        return true
    }

    /** The learn link (path_id, course_id, lesson_id) the activity was opened with, until the Learn tab takes it. */
    private fun learnLink(): Uri? = intent.data?.takeIf { it.getQueryParameter("path_id") != null }

    /** The tab's screen goes back first (e.g. inside Learn); then the activity. */
    override fun onBackPressed() {
        // True means the fragment handled Back; a non-BaseFragment, null or false leaves it to the
        // activity.
        if ((supportFragmentManager.findFragmentById(R.id.container) as? BaseFragment)?.onBackPressed() != true) {
            super.onBackPressed()
        }
    }

    companion object {
        private const val REQUEST_CONTACTS = 124
    }
}
