/*
 * Shows the account settings and leaves the Facebook row's logic to UserSettingsPresenter, which
 * calls back through the View methods below. The presenter is made in onCreate, attached in
 * onViewCreated and detached in onDestroyView, and activity results are forwarded to it. Opening
 * the Facebook settings puts a child fragment in settings_child on the child back stack.
 */
package com.renlenor.mybuilder.features.account_settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.base.BackPressImpl
import com.renlenor.mybuilder.base.BaseFragment
import com.renlenor.mybuilder.data.managers.LocalizationManager
import com.renlenor.mybuilder.extensions.setShow
import com.renlenor.mybuilder.features.account_settings.contracts.UserSettingsContract
import com.renlenor.mybuilder.features.account_settings.presenters.UserSettingsPresenter

/** The account settings: a Facebook row (when Facebook is enabled) that links the account, or opens its settings once linked. */
class UserSettingsFragment : BaseFragment(), UserSettingsContract.View {

    private lateinit var presenter: UserSettingsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = UserSettingsPresenter(requireContext())
        // Back from the Facebook settings (or unlinking there) shows the row's state again.
        childFragmentManager.addOnBackStackChangedListener {
            // A count of 0 means the settings fragment was popped, so the row's state is checked
            // again; the listener is added once per fragment, in onCreate, not once per view.
            if (childFragmentManager.backStackEntryCount == 0) presenter.checkAndShowFacebook()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_user_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateMenu(view, LocalizationManager.translate(getString(R.string.settings)))
        // Attached before initFacebook, so the presenter has this view while it sets up the row.
        presenter.attachView(this)
        presenter.initFacebook(this, view.findViewById(R.id.facebook_row))
    }

    override fun onDestroyView() {
        // Detached before the view goes, since the View methods use requireView(), which throws
        // once no view exists.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed(): Boolean = BackPressImpl(this).onBackPressed()

    override fun showLoggedIn(loggedIn: Boolean) {
        requireView().findViewById<TextView>(R.id.facebook_status).text =
            LocalizationManager.translate(getString(if (loggedIn) R.string.facebook_linked else R.string.facebook_not_linked))
    }

    override fun showFacebook(show: Boolean) {
        requireView().findViewById<View>(R.id.facebook_row).setShow(show)
    }

    override fun showFacebookSettings() {
        // Added to the back stack, so Back pops it and the listener set in onCreate runs.
        childFragmentManager.beginTransaction()
            .replace(R.id.settings_child, FacebookSettingsFragment.newInstance())
            .addToBackStack(null)
            .commit()
    }
}
