/*
 * Lists the courses of a path under a header row that shows the path's title, course count and
 * banner image. Row 0 is always the header, so every method offsets positions by one: getItemCount
 * adds one, and getItemViewType and onBindViewHolder subtract one. Featured courses get their own
 * layout but share the same binding. A tap on any course row is pushed out through the course
 * observable.
 */
package com.renlenor.mybuilder.features.learn.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renlenor.mybuilder.App
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.data.local.BannerInterface
import com.renlenor.mybuilder.data.managers.LocalizationManager
import com.renlenor.mybuilder.extensions.gone
import com.renlenor.mybuilder.extensions.show
import com.renlenor.mybuilder.features.learn.models.Course
import com.renlenor.mybuilder.features.learn.models.Path
import com.renlenor.mybuilder.interfaces.BannerAdapter
import com.renlenor.mybuilder.ui.UIUtils
import com.squareup.picasso.Picasso

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import kotlinx.android.synthetic.main.list_item_course.view.*
import kotlinx.android.synthetic.main.list_item_course_header.view.*

class CoursesAdapter(
        var items: List<Course>,
        var path: Path?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), BannerAdapter {

    // View types returned by getItemViewType and dispatched on in onCreateViewHolder; any type
    // other than normal or featured builds a header holder.
    companion object {
        const val VIEW_NORMAL = 0
        const val VIEW_FEATURED = 1
        const val VIEW_HEADER = 2
    }

    // A PublishSubject delivers each tapped course only to observers subscribed at the moment of
    // the tap; course exposes it as a read-only Observable.
    private val mCourseSubject = PublishSubject.create<Course>()
    val course: Observable<Course>
        get() = mCourseSubject

    private var mBanners: List<BannerInterface> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_NORMAL) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_course, parent, false)
            CoursesViewHolder(view)
        } else if (viewType == VIEW_FEATURED) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_course_featured, parent, false)
            CoursesFeaturedViewHolder(view)
        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_course_header, parent, false)
            CoursesHeaderViewHolder(view)
        }
    }

    // An empty course list still yields one row, the header.
    override fun getItemCount(): Int {
        return items.size + 1
    }

    // Replaces the banner list and rebinds every row.
    override fun setLearnBanners(banners: List<BannerInterface>) {
        mBanners = banners
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holderInstance: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == VIEW_HEADER) {
            val holder = holderInstance as CoursesHeaderViewHolder
            holder.itemView.tvPathTitle.text = path?.title
            holder.itemView.tvPathCourses.text = "Path \u2022 ${items.size} Courses"
            Picasso.get().load(path?.image_url).into(holder.itemView.ivPathBanner)
        } else {
            // Position 1 maps to the first course.
            val course = items[position - 1]
            bindView(holderInstance, course)
        }
    }

    private fun bindView(holderInstance: RecyclerView.ViewHolder, course: Course) {
        holderInstance.itemView.tvTitle.setText(course.title)
        // The translated template's LESSONS_AMOUNT placeholder is replaced by the count, so 12
        // lessons put "12" in its place.
        holderInstance.itemView.tvNLessons.setText(LocalizationManager.translate(App.instance.getString(R.string.learn_course_n_lessons))
            .replace("LESSONS_AMOUNT", course.lesson_number.toString()))

        // Progress is held as a fraction: 0.45 becomes 45f and shows as 45, while exactly 0 hides
        // the bar.
        val progress = course.progress * 100

        when {
            progress == 0f -> holderInstance.itemView.sbCourseProgress.gone()
            else -> holderInstance.itemView.sbCourseProgress.show()
        }

        holderInstance.itemView.sbCourseProgress.setPadding(0, 0, 0, 0)
        holderInstance.itemView.sbCourseProgress.progressDrawable = UIUtils.createGradientDrawable()
        holderInstance.itemView.sbCourseProgress.progress = progress.toInt()
        holderInstance.itemView.sbCourseProgress.isEnabled = false

        Picasso.get().load(course.image_url).into(holderInstance.itemView.ivBanner)

        // The listener is set on every bind, replacing the one left from the course this recycled
        // row showed before.
        holderInstance.itemView.setOnClickListener {
            mCourseSubject.onNext(course)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // The header is checked first so that the lookup below never reads index -1.
            position == 0 -> VIEW_HEADER
            items[position - 1].isFeatured() -> VIEW_FEATURED
            else -> VIEW_NORMAL
        }
    }

    class CoursesViewHolder(view: View) : RecyclerView.ViewHolder(view)
    class CoursesFeaturedViewHolder(view: View) : RecyclerView.ViewHolder(view)
    class CoursesHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
