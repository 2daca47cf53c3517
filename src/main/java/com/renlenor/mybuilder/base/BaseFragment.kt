package com.renlenor.mybuilder.base

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.data.managers.LocalizationManager
import com.renlenor.mybuilder.data.managers.ThemeManager
import com.renlenor.mybuilder.data.managers.UserManager
import com.renlenor.mybuilder.extensions.toast
import com.renlenor.mybuilder.utils.ErrorType
import com.renlenor.mybuilder.utils.Utils
import com.renlenor.mybuilder.utils.transformation.CircleTransform
import com.squareup.picasso.Picasso

/**
 * Base of the app's screens: styles the toolbar (R.id.toolbar) of the layout it is given, takes
 * the back presses its activity hands down, and shows the user's avatar and errors.
 */
open class BaseFragment : Fragment() {

    /** Makes the layout's toolbar the action bar, with this title and colours and a back arrow. */
    open fun updateMenu(
        view: View,
        title: String?,
        backgroundColor: Int = Color.parseColor(ThemeManager.HEADER_BACKGROUND()),
        primaryColor: Int = Color.parseColor(ThemeManager.M_TITLE_TEXT())
    ) {
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar) ?: return
        (activity as? AppCompatActivity)?.setSupportActionBar(toolbar)
        toolbar.title = title
        // The activity hands its own title to its action bar once it has been created: make it this one.
        activity?.title = title
        toolbar.setBackgroundColor(backgroundColor)
        toolbar.setTitleTextColor(primaryColor)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp)
        toolbar.navigationIcon?.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP)
        toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
    }

    /** A back press the activity hands down; true when this screen has handled it. */
    open fun onBackPressed(): Boolean = false

    fun initAvatarPhoto(imageView: ImageView) {
        val avatar = UserManager.getAvatarHttps()
        if (Utils.isValidString(avatar)) {
            Picasso.get().load(avatar).transform(CircleTransform()).into(imageView)
        }
    }

    fun showError(errorType: ErrorType) {
        context?.toast(LocalizationManager.translate(getString(errorType.message)))
    }
}
