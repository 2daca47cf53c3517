/*
 * Shows one of two read-only profile pages in the same layout, chosen by the boolean that
 * newInstance stores in the arguments. The market page shows the market flag as a circle and lists
 * the market and language ids. The other page shows the avatar through the base fragment and the
 * user's display name.
 */
package com.renlenor.mybuilder.features.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.base.BaseFragment
import com.renlenor.mybuilder.data.managers.AppConfigManager
import com.renlenor.mybuilder.data.managers.LocalizationManager
import com.renlenor.mybuilder.data.managers.UserManager
import com.renlenor.mybuilder.utils.Utils
import com.renlenor.mybuilder.utils.transformation.CircleTransform
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.fragment_profile_details.view.*

/** Read-only profile values: My info (avatar and display name) or Market & language (flag, market and language ids). */
class ProfileDetailsFragment : BaseFragment() {

    companion object {
        private const val ARG_MARKET = "market"

        fun newInstance(market: Boolean) = ProfileDetailsFragment().apply {
            arguments = Bundle().apply { putBoolean(ARG_MARKET, market) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_profile_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if the fragment was made without arguments, so create it through
        // newInstance.
        if (requireArguments().getBoolean(ARG_MARKET)) {
            updateMenu(view, text(R.string.market_language))
            // An invalid flag URL falls back to the bundled world flag; either picture is cropped
            // to a circle.
            val flag = AppConfigManager.MARKET_URL()
            (if (Utils.isValidString(flag)) Picasso.get().load(flag) else Picasso.get().load(R.drawable.ic_flag_world))
                .transform(CircleTransform()).into(view.ivPicture)
            // Two lines, each a translated label, a colon and the raw id from AppConfigManager.
            view.tvValues.text = "${text(R.string.profile_market)}: ${AppConfigManager.MARKET_ID()}\n" +
                    "${text(R.string.profile_language)}: ${AppConfigManager.MEDIA_LANGUAGE_ID()}"
        } else {
            updateMenu(view, text(R.string.profile_my_info))
            initAvatarPhoto(view.ivPicture)
            view.tvValues.text = UserManager.getDisplayName()
        }
    }

    // Each label is a resource string passed through LocalizationManager.translate before display.
    private fun text(id: Int) = LocalizationManager.translate(getString(id))
}
