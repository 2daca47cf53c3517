/*
 * Screen shown while a Facebook account is linked: it sets the toolbar title, shows the current
 * profile's name in a translated template and offers an unlink button. Unlinking logs out of the
 * Facebook SDK, clears the stored logged-in flag and then goes back. Going back is routed through
 * the parent fragment when there is one, and otherwise through the base class handling.
 */
package com.renlenor.mybuilder.features.account_settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.base.BackPressImpl
import com.renlenor.mybuilder.base.BaseFragment
import com.renlenor.mybuilder.data.managers.AppConfigManager
import com.renlenor.mybuilder.data.managers.LocalizationManager
import com.renlenor.mybuilder.ui.widgets.TapMaterialButton
import com.renlenor.mybuilder.ui.widgets.TranslatedText

class FacebookSettingsFragment : BaseFragment() {
    companion object {
        @JvmStatic
        fun newInstance(): FacebookSettingsFragment {
            return FacebookSettingsFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_facebook_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val screenTitle = LocalizationManager.translate(getString(R.string.facebook))
        updateMenu(view, screenTitle)

        val profile = Profile.getCurrentProfile()
        // With no current profile the name falls back to an empty string, so the template shows a
        // blank where USER_NAME was.
        val userName: String? = profile?.name ?: ""
        userName?.let {
            requireView().findViewById<TranslatedText>(R.id.connected_txt).let {
                val text = LocalizationManager.translate(getString(R.string.connected_as_username))
                // The translated string carries a literal USER_NAME placeholder, which is swapped
                // for the profile name.
                it.text = text.replace("USER_NAME", userName)
            }
        }

        requireView().findViewById<TapMaterialButton>(R.id.unlink_btn).setOnClickListener {
            LoginManager.getInstance().logOut()
            AppConfigManager.getInstance().isFacebookLoggedIn = false
            onBackPressed()
        }
    }

    override fun onBackPressed(): Boolean {
        // When nested under a parent fragment, back handling is delegated to a BackPressImpl that
        // wraps that parent.
        return if(parentFragment != null) {
            return BackPressImpl(this.parentFragment!!).onBackPressed()
        } else {
            super.onBackPressed()
        }
    }
}
