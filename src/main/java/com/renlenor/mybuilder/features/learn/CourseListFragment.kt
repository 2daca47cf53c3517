/*
 * Shows the available courses as a grid and sends the user into a course when one is tapped. Its
 * LearnViewModel is scoped to the hosting activity, so it is shared with any other fragment that
 * asks the activity for it. It is obtained in onCreate, before onViewCreated reads it. Each
 * onResume asks the view model to fetch courses. The result comes back through the getCourses
 * observer, which fills the adapter. Banners reach the adapter through a separate observer, and
 * taps flow out through the adapter's course stream into the view model.
 */
package com.renlenor.mybuilder.features.learn

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager

import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.data.managers.LocalizationManager
import com.renlenor.mybuilder.extensions.gone
import com.renlenor.mybuilder.extensions.show
import com.renlenor.mybuilder.base.BaseFragment
import com.renlenor.mybuilder.features.learn.adapters.CoursesAdapter
import com.renlenor.mybuilder.interfaces.BannerAdapter

import kotlinx.android.synthetic.main.fragment_course_list.view.*

class CourseListFragment : BaseFragment() {

    // Set in onCreate and read from onViewCreated onward, so it must not be touched before
    // onCreate runs.
    private lateinit var learnViewModel: LearnViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity!!.let {
            learnViewModel = ViewModelProviders.of(it).get(LearnViewModel::class.java)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_course_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(requireView()) {
            // The adapter starts with no items and the path as it is now; the courses observer
            // later replaces both.
            rvCourses.adapter = CoursesAdapter(emptyList(), learnViewModel.getSelectedPath().value)
            val isTablet = rvCourses.resources.getBoolean(R.bool.isTablet)
            // A tablet gets 4 columns and any other device gets 2; the lookup below gives position
            // 0 all of them.
            val spanCount = when {
                isTablet -> 4
                else -> 2
            }

            val layoutManager = GridLayoutManager(activity, spanCount)
            // The first item spans the full row; items of view type 1 take two columns.
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // On a phone with 2 columns, position 0 and featured items each fill a row
                    // while other items sit two per row; on a tablet a featured item takes half a
                    // row.
                    if (position == 0) return spanCount else {
                        val adapter = requireView().rvCourses.adapter!!
                        return if (adapter.getItemViewType(position) == CoursesAdapter.VIEW_FEATURED) 2
                        else 1
                    }
                }
            }
            rvCourses.layoutManager = layoutManager

            (rvCourses.adapter as CoursesAdapter).course.subscribe { course ->
                learnViewModel.resetLessons()
                // Lessons are reset before the tapped course is opened.
                learnViewModel.openCourse(course)
            }
            learnViewModel.getCourses().observe(viewLifecycleOwner, Observer { courses ->
                courses?.let {
                    // An empty list shows the empty-state container; a null emission is skipped,
                    // so the container keeps its last state.
                    if (courses.isEmpty()) rlEmptyContainer.show() else rlEmptyContainer.gone()
                    with(rvCourses.adapter as CoursesAdapter) {
                        items = it
                        // The path is read again on each emission, because the selected path may
                        // have changed since the adapter was built.
                        path = learnViewModel.getSelectedPath().value
                    }
                    rvCourses.adapter?.notifyDataSetChanged()
                }
            })
            // The adapter is cast to BannerAdapter here, so the adapter set above must implement
            // that interface or the cast throws.
            learnViewModel.getBanners().observe(viewLifecycleOwner, Observer { banners ->
                banners?.let {
                    (rvCourses.adapter as BannerAdapter).setLearnBanners(banners)
                }
            })
        }
        updateMenu(view,LocalizationManager.translate(getString(R.string.learn_path)))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the list reloads when the user returns; results arrive through
        // the getCourses observer.
        learnViewModel.fetchCourses()
    }

    companion object {
        /**
         * Arguments are an empty Bundle; the fragment reads everything it needs from the shared
         * view model.
         */
        fun newInstance(): CourseListFragment {
            val fragment = CourseListFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

}
