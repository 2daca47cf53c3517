/*
 * Binds one data row of a table by turning every Content into a cell of panel_content. A cell
 * whose type is "Object" and whose attributes type is "email" becomes a tinted mail icon that
 * opens an email composer. Every other cell becomes grey, single-line text. Column weights and
 * alignment follow the cell's position, matching the header row, so cells line up under their
 * headers.
 */
package com.renlenor.mybuilder.features.downline_reporting.viewholders

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.data.managers.LocalizationManager
import com.renlenor.mybuilder.data.managers.ThemeManager
import com.renlenor.mybuilder.extensions.toStringDefaultEmpty
import com.renlenor.mybuilder.features.downline_reporting.models.standard.general.Content
import com.renlenor.mybuilder.ui.widgets.TranslatedText

import io.realm.RealmList

class StandardPersonallyEnrolledViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    fun setData(contents: RealmList<Content>?) {
        // A recycled holder still shows its last row's cells, so they are cleared first.
        itemView.findViewById<LinearLayout>(R.id.panel_content).removeAllViews()
        contents?.let {
            val lastIndex = contents.size - 1
            contents.forEachIndexed { index, content ->
                val layoutParams: LinearLayout.LayoutParams
                // First cell: weight 35, start-aligned. Last cell: weight 15, end-aligned. Middle
                // cells: weight 25, centered. A one-cell row takes the first branch.
                if (index == 0) {
                    layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 35f)
                    layoutParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                } else if (index == lastIndex) {
                    layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 15f)
                    layoutParams.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                } else {
                    layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 25f)
                    layoutParams.gravity = Gravity.CENTER
                }
                val view: View
                // Both checks ignore case. Null attributes, or any other attribute type, fall back
                // to a text cell showing content.value.
                if ("Object".equals(content.type, ignoreCase = true)) {
                    val attributes = content.attributes
                    if ("email".equals(attributes?.type, ignoreCase = true)) {
                        view = buildEmailView(attributes?.action)
                    } else {
                        view = buildTextView(content.value, layoutParams.gravity)
                    }
                } else {
                    view = buildTextView(content.value, layoutParams.gravity)
                }
                // These weighted params replace the view's own, so an email cell's RelativeLayout
                // wrapper takes the column width while the icon inside keeps its RelativeLayout
                // params.
                view.layoutParams = layoutParams
                itemView.findViewById<LinearLayout>(R.id.panel_content).addView(view)
            }
        }
    }

    /**
     * The text uses the same gravity as the cell's layout params, so it sits at the start, center
     * or end to match its column.
     */
    private fun buildTextView(value: String?, gravity: Int): View {
        val infoTextView = TranslatedText(itemView.context)
        infoTextView.setTextColor(Color.parseColor("#929292"))
        infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        infoTextView.maxLines = 1
        infoTextView.ellipsize = TextUtils.TruncateAt.END
        infoTextView.text = value.toStringDefaultEmpty()
        infoTextView.gravity = gravity
        return infoTextView
    }

    /**
     * The icon is wrapped in a RelativeLayout and aligned to the parent's right edge, so it stays
     * pinned right whatever width the column weight gives the cell.
     */
    private fun buildEmailView(email: String?): View {
        val emailImageView = ImageView(itemView.context)
        emailImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        emailImageView.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_email_gray))
        // SRC_IN keeps only the drawable's shape and fills it with the theme's accent colour.
        emailImageView.setColorFilter(Color.parseColor(ThemeManager.ACCENT_COLOR()), PorterDuff.Mode.SRC_IN)
        val layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        emailImageView.setOnClickListener {
            try {
                // ACTION_SENDTO with a mailto: URI asks only email apps to handle it. If none can,
                // startActivity throws, and the catch shows a translated error toast instead.
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.parse("mailto:" + email)
                it.context.startActivity(intent)
            } catch (exception: Exception) {
                Toast.makeText(itemView.context, LocalizationManager.translate(itemView.context.getString(R.string.error)), Toast.LENGTH_SHORT).show()
            }
        }
        emailImageView.layoutParams = layoutParams
        val relativeLayout = RelativeLayout(itemView.context)
        relativeLayout.addView(emailImageView)
        return relativeLayout
    }
}
