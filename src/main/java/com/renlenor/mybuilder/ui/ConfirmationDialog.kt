/*
 * Builds AlertDialog builders for the app's prompts but does not show them; each message and
 * button label is a string resource that text passes through LocalizationManager.translate.
 */
package com.renlenor.mybuilder.ui

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.data.managers.LocalizationManager

/** The app's questions and warnings; the caller shows them. */
object ConfirmationDialog {

    /**
     * context must not be null, because !! throws before a builder exists; the single button has a
     * null listener, so a tap only closes the dialog.
     */
    fun showVideoTooShort(context: Context?): AlertDialog.Builder =
        AlertDialog.Builder(context!!)
            .setMessage(text(context, R.string.video_too_short))
            .setPositiveButton(text(context, R.string.okay), null)

    /**
     * Both buttons share one listener, which tells them apart by its which argument,
     * DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    fun confirmDiscardAddTool(context: Context, listener: DialogInterface.OnClickListener): AlertDialog.Builder =
        AlertDialog.Builder(context)
            .setMessage(text(context, R.string.confirm_discard_add_tool))
            .setPositiveButton(text(context, R.string.yes), listener)
            .setNegativeButton(text(context, R.string.no), listener)

    fun confirmLinkSocialAccounts(context: Context?, listener: DialogInterface.OnClickListener): AlertDialog.Builder =
        AlertDialog.Builder(context!!)
            .setMessage(text(context, R.string.confirm_link_social_accounts))
            .setPositiveButton(text(context, R.string.yes), listener)
            .setNegativeButton(text(context, R.string.no), listener)

    private fun text(context: Context, id: Int) = LocalizationManager.translate(context.getString(id))
}
