/*
 * Renders each lesson section as one reusable row whose text view, image, carousel pager and
 * button are all hidden first and then shown as the section type needs. onBindViewHolder picks the
 * case from section_type and calls the text, image and opens helpers, which either show a view and
 * fill it or attach a tap handler. Relative media paths go through getUrl, which puts
 * mediaUrlPrefix in front.
 */
package com.renlenor.mybuilder.features.learn.adapters

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.extensions.gone
import com.renlenor.mybuilder.extensions.show
import com.renlenor.mybuilder.features.learn.models.LessonCarousel
import com.renlenor.mybuilder.features.learn.models.LessonImage
import com.renlenor.mybuilder.features.learn.models.LessonSection
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.list_item_section.view.*

fun LessonAdapter.getUrl(path: String): String {
    return "$mediaUrlPrefix$path"
}

/**
 * The sections of a lesson, one row each in its plainest form: text, header, quote and lists as
 * text; an image; a carousel; video, audio and PDF as a thumbnail or caption that opens the media;
 * a button that opens its link. Media paths are relative to mediaUrlPrefix.
 */
class LessonAdapter(
        val sections: List<LessonSection>,
        val mediaUrlPrefix: String) : RecyclerView.Adapter<LessonAdapter.SectionViewHolder>() {

    class SectionViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder =
            SectionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_section, parent, false))

    override fun getItemCount(): Int = sections.size

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        val section = sections[position]
        val view = holder.itemView
        // Rows are recycled, so each bind first hides every part, restores the normal typeface and
        // drops the row's click listener; without this, a text row could keep an image or a tap
        // handler left by the previous section. A section_type that matches none of the cases
        // leaves the row blank.
        view.tvSectionText.gone()
        view.ivSectionImage.gone()
        view.vpCarousel.gone()
        view.bSection.gone()
        view.tvSectionText.setTypeface(null, Typeface.NORMAL)
        view.setOnClickListener(null)

        when (section.section_type) {
            TEXT -> text(view, section.getLessonText().content, Typeface.NORMAL)
            HEADER -> text(view, section.getLessonHeader().content, Typeface.BOLD)
            QUOTE -> text(view, "\u201C${section.getLessonQuote().content}\u201D", Typeface.ITALIC)
            // Items are numbered from 1, one per line, so ["a", "b"] becomes "1. a" and "2. b" on
            // separate lines.
            ORDERED_LIST -> text(view, section.getLessonOrderedList().content
                    .mapIndexed { i, item -> "${i + 1}. $item" }.joinToString("\n"), Typeface.NORMAL)
            UNORDERED_LIST -> text(view, section.getLessonUnorderedList().content
                    .joinToString("\n") { "\u2022 $it" }, Typeface.NORMAL)
            // The image path is relative; image adds the prefix.
            IMAGE -> image(view, section.getLessonImage().image.image_url)
            CAROUSEL -> {
                view.vpCarousel.show()
                // A copy of the images, as CarouselAdapter makes their URLs full in place.
                val images = section.getLessonCarousel().images.map { LessonImage(it.image_url) }
                view.vpCarousel.adapter = CarouselAdapter(view.context, LessonCarousel(images), mediaUrlPrefix)
            }
            // A video shows its thumbnail with its length as caption, and a tap anywhere on the
            // row opens the stream.
            VIDEO -> section.getLessonVideo().let {
                image(view, it.thumbnail_url)
                text(view, it.length, Typeface.NORMAL)
                opens(view, view, getUrl(it.stream_url), "video/*")
            }
            AUDIO -> section.getLessonAudio().let {
                text(view, "\u266B ${it.length}", Typeface.NORMAL)
                opens(view, view, getUrl(it.source_url), "audio/*")
            }
            PDF -> section.getLessonPDF().let {
                image(view, it.thumbnail_url)
                opens(view, view, getUrl(it.source_url), "application/pdf")
            }
            // The button's url is used as given, without mediaUrlPrefix, and only the button takes
            // the tap, not the whole row.
            BUTTON -> section.getLessonButton().let {
                view.bSection.show()
                view.bSection.text = it.content
                opens(view, view.bSection, it.url, null)
            }
        }
    }

    /**
     * The style is applied after the text; the reset at the start of binding returns it to normal
     * for the next section.
     */
    private fun text(view: View, text: String, style: Int) {
        view.tvSectionText.show()
        view.tvSectionText.text = text
        view.tvSectionText.setTypeface(null, style)
    }

    /**
     * Each call shows the view and starts a Picasso load of the prefixed path into it.
     */
    private fun image(view: View, path: String) {
        view.ivSectionImage.show()
        Picasso.get().load(getUrl(path)).into(view.ivSectionImage)
    }

    /** A tap on the target hands the URL to the app that shows that type of media. */
    private fun opens(view: View, target: View, url: String, type: String?) {
        // type may be null, as it is for buttons, which leaves the intent with only a data URI.
        target.setOnClickListener {
            view.context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), type))
        }
    }

    /**
     * The section_type strings matched in onBindViewHolder, one per branch.
     */
    companion object {
        const val TEXT = "text"
        const val HEADER = "header"
        const val QUOTE = "quote"
        const val ORDERED_LIST = "ordered_list"
        const val UNORDERED_LIST = "unordered_list"
        const val IMAGE = "image"
        const val CAROUSEL = "carousel"
        const val VIDEO = "video"
        const val AUDIO = "audio"
        const val PDF = "pdf"
        const val BUTTON = "button"
    }
}
