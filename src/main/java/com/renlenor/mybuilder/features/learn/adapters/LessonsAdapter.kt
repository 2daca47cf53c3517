/*
 * Binds a list of lessons into rows that show a numbered header, a description, a progress bar or
 * a completed state, and quiz and award badges. Taps are published through two Rx subjects.
 * onBindViewHolder applies its visibility rules one after another, so a later block can hide or
 * show again a container that an earlier block set. Taps on a row go to one subject and taps on
 * the retry-quiz button go to the other; callers subscribe through getLesson and getStartQuiz.
 */
package com.renlenor.mybuilder.features.learn.adapters

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.renlenor.mybuilder.App
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.data.managers.LocalizationManager
import com.renlenor.mybuilder.data.managers.ThemeManager
import com.renlenor.mybuilder.extensions.gone
import com.renlenor.mybuilder.extensions.show
import com.renlenor.mybuilder.features.learn.models.Lesson
import com.renlenor.mybuilder.ui.UIUtils
import com.renlenor.mybuilder.ui.widgets.TapMaterialButton
import com.renlenor.mybuilder.ui.widgets.TranslatedText

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * getItemCount reads items directly, so the row count follows whatever list is currently assigned
 * to this property.
 */
class LessonsAdapter(var items: List<Lesson>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class LessonsViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * A PublishSubject delivers a tap only to subscribers attached at that moment; taps made
     * before subscribing are not replayed.
     */
    private val mLessonSubject: PublishSubject<Lesson> = PublishSubject.create()
    private val mStartQuizSubject: PublishSubject<Lesson> = PublishSubject.create()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_lesson, parent, false)
        return LessonsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val lesson = items[position]
        // The number is written onto the model at bind time from the list position, so position 0
        // becomes lesson 1.
        lesson.number = position + 1

        holder.itemView.findViewById<TranslatedText>(R.id.tvTitle).setText(lesson.title)
        // the translated title carries placeholders for the lesson number and its duration
        holder.itemView.findViewById<TranslatedText>(R.id.tvLessonNumber).setText(LocalizationManager.translate(App.instance.getString(R.string.title_lesson)).replace("LESSON_NUMBER", lesson.number.toString()).replace("TIME_LENGTH", lesson.completion_time))
        holder.itemView.findViewById<TranslatedText>(R.id.tvDescription).setText(lesson.description)

        // Converts the progress fraction to a whole percent with round-half-to-even, so 0.426
        // gives 43 and 0.125 gives 12.5, which rounds to 12.
        val progress = Math.rint((lesson.progress * 100).toDouble()).toFloat().toInt()

        // Completed lessons show the completion container instead of the progress bar; incomplete
        // ones get a gradient bar that is disabled so the user cannot drag it.
        if(lesson.completed){
            holder.itemView.findViewById<LinearLayout>(R.id.llCompletedContainer).show()
            holder.itemView.findViewById<RelativeLayout>(R.id.rlProgressContainer).gone()
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.llCompletedContainer).gone()
            holder.itemView.findViewById<RelativeLayout>(R.id.rlProgressContainer).show()
            holder.itemView.findViewById<SeekBar>(R.id.sbLessonProgress).setPadding(0, 0, 0, 0)
            holder.itemView.findViewById<SeekBar>(R.id.sbLessonProgress).progressDrawable = UIUtils.createGradientDrawable(false, true, true)
            holder.itemView.findViewById<SeekBar>(R.id.sbLessonProgress).progress = progress
            holder.itemView.findViewById<SeekBar>(R.id.sbLessonProgress).isEnabled = false
            holder.itemView.findViewById<TextView>(R.id.tvProgressCompletion).setText((progress.toString() + "%"))
        }

        // This block runs after the progress block and can hide the progress container again.
        if(lesson.hasQuiz && lesson.quiz != null){
            holder.itemView.findViewById<LinearLayout>(R.id.llBadgeQuizContainer).show()
            // The button appears only from 0.9 progress until completion, with a label that comes
            // from the lesson itself.
            if(lesson.progress >= 0.9f && !lesson.completed){
                holder.itemView.findViewById<TapMaterialButton>(R.id.bRetryQuiz).show()
                holder.itemView.findViewById<TapMaterialButton>(R.id.bRetryQuiz).setText(LocalizationManager.translate(App.instance.getString(lesson.getQuizLabel())))
            } else {
                holder.itemView.findViewById<TapMaterialButton>(R.id.bRetryQuiz).gone()
            }
            // The comparison is strict, so at exactly 0.9 the progress bar stays visible next to
            // the retry button.
            if(lesson.progress > 0.9f){
                holder.itemView.findViewById<RelativeLayout>(R.id.rlProgressContainer).gone()
            }
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.llBadgeQuizContainer).gone()
            holder.itemView.findViewById<TapMaterialButton>(R.id.bRetryQuiz).gone()
        }

        if(lesson.hasAward()){
            holder.itemView.findViewById<LinearLayout>(R.id.llBadgeBadgeContainer).show()
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.llBadgeBadgeContainer).gone()
        }

        // The icons are tinted with the theme accent colour when the lesson is completed and gray
        // otherwise; the completion container is set again here to the same state as above.
        if(lesson.completed){
            holder.itemView.findViewById<ImageView>(R.id.ivQuiz).setColorFilter(Color.parseColor(ThemeManager.ACCENT_COLOR()), PorterDuff.Mode.SRC_ATOP)
            holder.itemView.findViewById<ImageView>(R.id.ivAward).setColorFilter(Color.parseColor(ThemeManager.ACCENT_COLOR()), PorterDuff.Mode.SRC_ATOP)
            holder.itemView.findViewById<LinearLayout>(R.id.llCompletedContainer).show()
        } else {
            holder.itemView.findViewById<ImageView>(R.id.ivQuiz).setColorFilter(ContextCompat.getColor(App.instance, R.color.gray), PorterDuff.Mode.SRC_ATOP)
            holder.itemView.findViewById<ImageView>(R.id.ivAward).setColorFilter(ContextCompat.getColor(App.instance, R.color.gray), PorterDuff.Mode.SRC_ATOP)
            holder.itemView.findViewById<LinearLayout>(R.id.llCompletedContainer).gone()
        }

        // A rounded percent of zero hides the bar even for an incomplete lesson, for example 0.004
        // gives 0.4, which rounds to 0.
        if(progress == 0){
            holder.itemView.findViewById<RelativeLayout>(R.id.rlProgressContainer).gone()
        }

        holder.itemView.findViewById<TapMaterialButton>(R.id.bRetryQuiz).forceLayout()

        // The listeners are set again on each bind, which replaces the ones on recycled views, and
        // each captures the lesson bound at this time.
        holder.itemView.setOnClickListener{
            mLessonSubject.onNext(lesson)
        }

        holder.itemView.findViewById<TapMaterialButton>(R.id.bRetryQuiz).setOnClickListener{
            mStartQuizSubject.onNext(lesson)
        }
    }

    /**
     * The subjects are returned typed as Observable, so callers can subscribe but are not handed
     * the subject type to push events.
     */
    fun getLesson(): Observable<Lesson> {
        return mLessonSubject
    }

    fun getStartQuiz(): Observable<Lesson> {
        return mStartQuizSubject
    }
}
