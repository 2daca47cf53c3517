/*
 * Offers to link a Facebook account, showing a Facebook button whose label has SOCIAL_SITE
 * replaced by the translated site name. A tap closes the activity if the stored flag already says
 * logged in, and otherwise starts a Facebook login that asks for email. The SDK returns the login
 * result through onActivityResult to the CallbackManager, which calls the registered callback.
 * Success sets the flag and finishes the activity, while an error clears the access token and the
 * flag. Back either shows a confirmation dialog offering to link or to finish, or closes the
 * screen directly.
 */
package com.renlenor.mybuilder.features.account_settings

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.base.BaseFragment
import com.renlenor.mybuilder.data.managers.AppConfigManager
import com.renlenor.mybuilder.data.managers.LocalizationManager
import com.renlenor.mybuilder.extensions.gone
import com.renlenor.mybuilder.extensions.show
import com.renlenor.mybuilder.ui.ConfirmationDialog
import com.renlenor.mybuilder.ui.widgets.TranslatedText

class SocialAccountsFragment : BaseFragment() {

    private val mPrefsManager = AppConfigManager.getInstance()
    /**
     * Passes the login activity's result to the callback registered in initFacebook, so the same
     * instance must be used in both places.
     */
    private var mCallbackManager = CallbackManager.Factory.create()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_social_accounts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val screenTitle = LocalizationManager.translate(getString(R.string.social_accounts))
        updateMenu(view, screenTitle)

        requireView().findViewById<LinearLayout>(R.id.facebook_layout).show()
        requireView().findViewById<TranslatedText>(R.id.facebook_description_txt).gone()

        val socialSite = LocalizationManager.translate(getString(R.string.facebook))
        requireView().findViewById<TranslatedText>(R.id.facebook_button).let {
            val text = LocalizationManager.translate(getString(R.string.facebook_link))
            it.text = text.replace("SOCIAL_SITE", socialSite)
        }

        initFacebook()
    }

    /**
     * This must run after the view exists, because it looks up the button through requireView.
     */
    private fun initFacebook() {
        LoginManager.getInstance().registerCallback(mCallbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                mPrefsManager.isFacebookLoggedIn = true
                activity?.finish()
            }

            // Cancelling leaves the flag and the screen unchanged.
            override fun onCancel() {}

            override fun onError(exception: FacebookException) {
                AccessToken.setCurrentAccessToken(null)
                mPrefsManager.isFacebookLoggedIn = false
                exception.printStackTrace()
            }
        })
        requireView().findViewById<View>(R.id.facebook_button).setOnClickListener { linkFacebook() }
    }

    override fun onBackPressed(): Boolean {
        // When the config says to show the dialog, Back shows it; otherwise it calls
        // shouldShowSocialDialog(true) before closing the activity.
        if (AppConfigManager.getInstance().shouldShowSocialDialog()) {
            ConfirmationDialog.confirmLinkSocialAccounts(context, DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> linkFacebook()
                    DialogInterface.BUTTON_NEGATIVE -> activity?.finish()
                }
            }).show()
        } else {
            AppConfigManager.getInstance().shouldShowSocialDialog(true)
            activity?.finish()
        }
        // Always true, so the hosting activity never runs its default Back handling for this
        // fragment.
        return true
    }

    private fun linkFacebook() {
        if (mPrefsManager.isFacebookLoggedIn()) {
            activity?.finish()
        } else {
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("email"))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forwarding, the callback registered in initFacebook would never be called.
        mCallbackManager.onActivityResult(requestCode, resultCode, data)
    }
}
