/*
 * Shows one course's banner, title, description and lesson list, and routes taps on the list. The
 * course arrives through the arguments that newInstance sets, so the fragment should be built with
 * newInstance. onCreate takes the LearnViewModel scoped to the host activity, so the lesson data
 * and navigation calls are shared with that activity. onViewCreated must run before onResume,
 * because it sets mCourse, whose uuid onResume needs to fetch lessons. The fetch refreshes the
 * LiveData that onViewCreated observes, and the observer then redraws the list.
 */
package com.renlenor.mybuilder.features.learn

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration

import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.base.BaseFragment
import com.renlenor.mybuilder.data.managers.LocalizationManager
import com.renlenor.mybuilder.extensions.gone
import com.renlenor.mybuilder.extensions.show
import com.renlenor.mybuilder.features.learn.adapters.LessonsAdapter
import com.renlenor.mybuilder.features.learn.models.Course
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.fragment_lessons_list.view.*

class LessonsListFragment : BaseFragment() {

    companion object {
        /**
         * Stores the course as a Parcelable under LearnActivity.EXTRA_COURSE, the key
         * onViewCreated reads back. Fragment arguments are kept when the fragment is recreated.
         */
        fun newInstance(course: Course): LessonsListFragment {
            val fragment = LessonsListFragment()
            val args = Bundle()
            args.putParcelable(LearnActivity.EXTRA_COURSE, course)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var learnViewModel: LearnViewModel

    private lateinit var mCourse: Course

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to the activity rather than the fragment, so this fragment
        // shares one instance with its host.
        learnViewModel = ViewModelProviders.of(activity!!).get(LearnViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lessons_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            // The cast fails if the arguments hold no course under that key.
            mCourse = it.getParcelable<Course>(LearnActivity.EXTRA_COURSE) as Course
            updateMenu(view, LocalizationManager.translate(getString(R.string.learn_course)))
            initUI(mCourse)
        }
        // Fill up the list of lessons
        requireView().rvLessons.adapter = LessonsAdapter(listOf())
        requireView().rvLessons.isNestedScrollingEnabled = false
        requireView().rvLessons.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        (requireView().rvLessons.adapter as LessonsAdapter).getLesson().subscribe {
            learnViewModel.openLessonDetail(it)
        }
        (requireView().rvLessons.adapter as LessonsAdapter).getStartQuiz().subscribe {
            val goQuizIntent = Intent(activity, LearnActivity::class.java)
            goQuizIntent.putExtra(LearnActivity.EXTRA_LESSON, it)
            startActivity(goQuizIntent)
        }
        // The observer is tied to the view's lifecycle, so it stops when the view is destroyed. A
        // null list is ignored.
        learnViewModel.getLessons(mCourse.uuid).observe(this.viewLifecycleOwner, Observer {
            it?.let { list ->
                requireView().rvLessons.let {
                    (it.adapter as LessonsAdapter).items = list
                    it.adapter?.notifyDataSetChanged()
                }
                if (list.isEmpty()) {
                    requireView().rlEmptyContainer.show()
                } else {
                    requireView().rlEmptyContainer.gone()
                }
                // Replaces the count that initUI took from course.lesson_number with the real list
                // size. For a list of 5 lessons, the LESSONS_AMOUNT placeholder becomes "5".
                requireView().tvCourseLessons.text =
                    LocalizationManager.translate(getString(R.string.learn_course_n_lessons)).replace("LESSONS_AMOUNT", "${list.size}")
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Lessons are fetched again on every resume, so back from a lesson or its quiz the list
        // shows the progress made.
        learnViewModel.fetchLessons(mCourse.uuid)
    }

    private fun initUI(course: Course) {
        requireView().tvCourseTitle.text = course.title
        requireView().tvCourseDescription.text = course.description
        // Until the lessons load, the header shows the course's own lesson_number.
        requireView().tvCourseLessons.text =
            LocalizationManager.translate(getString(R.string.learn_course_n_lessons)).replace("LESSONS_AMOUNT", "${course.lesson_number}")

        Picasso.get().load(course.image_url).noFade().into(requireView().ivCourseBanner)
    }
}
