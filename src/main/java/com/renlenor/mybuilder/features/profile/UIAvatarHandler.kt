package com.renlenor.mybuilder.features.profile

import android.widget.ImageView
import com.renlenor.mybuilder.base.BaseFragment

/** The screen that AvatarPresenter works for: it starts the presenter's requests and shows its results. */
interface UIAvatarHandler {
    /**
     * Permission requests and activity starts go through this fragment, so it receives their
     * results.
     */
    fun getBaseFragment(): BaseFragment

    /** The avatar was removed. */
    fun enableButton()

    /** A new avatar came from a photo the user took or chose. */
    fun enableButton(activityResult: Boolean)

    fun getAvatarPreview(): ImageView

    fun showUserUpdateSuccessView()

    fun showError(message: String?)
}
