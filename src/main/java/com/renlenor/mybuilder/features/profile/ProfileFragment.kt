/*
 * Shows the profile screen: the user's name, avatar and market image, plus a list of rows whose
 * taps push a ProfileState into a ProfileViewModel. Avatar work goes to an AvatarPresenter that
 * holds this fragment as its UIAvatarHandler. The fragment forwards activity and permission
 * results to the presenter, and the presenter calls back for the avatar ImageView, image refreshes
 * and toast feedback. The view model must be set in onCreate before any row can be tapped. The
 * avatar, name and labels are refreshed on every onResume, not only when the view is created.
 */
package com.renlenor.mybuilder.features.profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.base.BaseFragment
import com.renlenor.mybuilder.data.managers.AppConfigManager
import com.renlenor.mybuilder.data.managers.LocalizationManager
import com.renlenor.mybuilder.data.managers.UserManager
import com.renlenor.mybuilder.utils.Utils
import com.renlenor.mybuilder.utils.transformation.CircleTransform
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.fragment_profile.view.*

class ProfileFragment : BaseFragment(), UIAvatarHandler {

    private lateinit var profileViewModel: ProfileViewModel

    // Built with the fragment instance rather than the view, so the same presenter and its
    // default-avatar flag survive view recreation.
    private var avatarPresenter: AvatarPresenter = AvatarPresenter(this)

    companion object {
        // Arguments are set to an empty Bundle; nothing is read from them in this class.
        fun newInstance() = ProfileFragment().apply {
            arguments = Bundle()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, not the fragment, so every state set below lands in the view
        // model instance shared through that activity; activity!! throws if the fragment is not
        // attached.
        profileViewModel = ViewModelProviders.of(activity!!).get(ProfileViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        updateMenu(
            view,
            LocalizationManager.translate(getString(R.string.profile_title))
        )

        // A GONE row takes no taps, so the awards listener attached below has no effect when
        // learning is disabled.
        if (!UserManager.isLearnEnabled()) requireView().llAwardsContainer.visibility = View.GONE
        requireView().llMyInfoContainer.setOnClickListener {
            profileViewModel.setState(ProfileViewModel.ProfileState.ProfileInfo())
        }

        requireView().llShareOptionsContainer.setOnClickListener {
            profileViewModel.setState(ProfileViewModel.ProfileState.ProfileShareOptions())
        }

        requireView().llAwardsContainer.setOnClickListener {
            profileViewModel.setState(ProfileViewModel.ProfileState.ProfileAwards())
        }

        requireView().llQuickTipsContainer.setOnClickListener {
            profileViewModel.setState(ProfileViewModel.ProfileState.ProfileQuickTips())
        }

        requireView().llMarketLanguageContainer.setOnClickListener {
            profileViewModel.setState(ProfileViewModel.ProfileState.ProfileMarketLanguage())
        }

        requireView().llSettingsContainer.setOnClickListener {
            profileViewModel.setState(ProfileViewModel.ProfileState.ProfileSettings())
        }

        // Avatar tap handler
        val listener: (View) -> Unit = {
            if (avatarPresenter.isDefaultAvatar())
                avatarPresenter.showTakeOrUploadPhotoDialog()
            else
                avatarPresenter.showChooseOrDeletePhotoDialog()
        }
        // The default-avatar flag read by this listener is set in initProfileUI on each resume, so
        // a tap chooses between the take/upload and choose/delete dialogs based on the avatar URL
        // at the last resume.
        requireView().ivAvatar.setOnClickListener(listener)
    }

    override fun onResume() {
        super.onResume()
        // Fills in the profile data first, then re-translates the labels if needed.
        initProfileUI()
        updateTranslations()
    }

    private fun initProfileUI() {
        val ivAvatar = requireView().ivAvatar
        initAvatarPhoto(ivAvatar)

        requireView().tvName.text = UserManager.getDisplayName()
        // The avatar counts as default when UserManager.getAvatarHttps() fails
        // Utils.isValidString, so the first dialog on tap is take or upload.
        avatarPresenter.setDefaultAvatar(!Utils.isValidString(UserManager.getAvatarHttps()))

        // Uses the configured market image when its URL passes the check, and otherwise the
        // bundled world flag; either image is cropped by CircleTransform.
        if(Utils.isValidString(AppConfigManager.MARKET_URL()))
            Picasso.get().load(AppConfigManager.MARKET_URL()).transform(CircleTransform()).into(requireView().ivMarket)
        else
            Picasso.get().load(R.drawable.ic_flag_world).transform(CircleTransform()).into(requireView().ivMarket)
    }

    private fun updateTranslations(){
        // Labels are rewritten only while RESET_LANGUAGE() is true; otherwise they keep their
        // layout text, and the menu title keeps the value set in onViewCreated.
        if(AppConfigManager.RESET_LANGUAGE()){
            requireView().tvInfoLabel.text = LocalizationManager.translate(getString(R.string.profile_my_info))
            requireView().tvShareOptionsLabel.text = LocalizationManager.translate(getString(R.string.share_options))
            requireView().tvAwardsLabel.text = LocalizationManager.translate(getString(R.string.settings_awards))
            requireView().tvQuickTipsLabel.text = LocalizationManager.translate(getString(R.string.settings_quick_tips))
            requireView().tvMarketLabel.text = LocalizationManager.translate(getString(R.string.market_language))
            requireView().tvSettingsLabel.text = LocalizationManager.translate(getString(R.string.settings))
            updateMenu(requireView(), LocalizationManager.translate(getString(R.string.profile_title)))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // There is no super call, so every result goes only to the presenter.
        avatarPresenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        avatarPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun getBaseFragment(): BaseFragment {
        return this
    }

    override fun enableButton() { avatarPresenter.updateImage() }
    // The Boolean is ignored; both overloads only ask the presenter to refresh the image.
    override fun enableButton(activityResult: Boolean) { avatarPresenter.updateImage() }
    // requireView throws if the presenter asks for the avatar after the view is destroyed.
    override fun getAvatarPreview(): ImageView { return requireView().ivAvatar }

    override fun showUserUpdateSuccessView() {
        Toast.makeText(
            activity,
            LocalizationManager.translate(getString(R.string.profile_update_success)),
            Toast.LENGTH_LONG
        ).show()
    }

    // A null message is concatenated as the text "null", giving a toast such as "<translated
    // error>: null".
    override fun showError(message: String?) {
        Toast.makeText(
            context,
            LocalizationManager.translate(getString(R.string.error)) + ": " + message,
            Toast.LENGTH_SHORT
        ).show()
    }
}
