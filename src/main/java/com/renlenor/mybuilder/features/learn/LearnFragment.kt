package com.renlenor.mybuilder.features.learn

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.base.BackPressImpl
import com.renlenor.mybuilder.base.BaseFragment
import com.renlenor.mybuilder.extensions.gone
import com.renlenor.mybuilder.extensions.show
import com.renlenor.mybuilder.features.learn.adapters.PathsAdapter

import kotlinx.android.synthetic.main.fragment_learn.view.*

/**
 * The Learn tab: lists the paths and shows, as child screens over them, what the activity's
 * LearnViewModel selects: a path's courses, a course's lessons, a lesson's detail. It loads the
 * user's progress on first use, saves it for upload when it stops, and opens a learn link.
 */
class LearnFragment : BaseFragment() {

    private lateinit var learnViewModel: LearnViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so the child screens and this tab share one view model and its
        // selections.
        learnViewModel = ViewModelProviders.of(activity!!).get(LearnViewModel::class.java)
        // Only on first creation. After recreation, the activity-scoped view model still holds the
        // state.
        if (savedInstanceState == null) learnViewModel.fetchUserState()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_learn, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = PathsAdapter(emptyList())
        view.rvPaths.adapter = adapter
        // Opening a path goes through the view model, whose selected path then shows the course
        // list.
        adapter.getPath().subscribe { learnViewModel.openPath(it) }

        learnViewModel.getPaths().observe(viewLifecycleOwner, Observer { paths ->
            paths?.let {
                adapter.items = it
                adapter.notifyDataSetChanged()
                if (it.isEmpty()) view.rlEmptyContainer.show() else view.rlEmptyContainer.gone()
            }
        })
        learnViewModel.getBanners().observe(viewLifecycleOwner, Observer { banners ->
            banners?.let { adapter.setLearnBanners(it) }
        })
        learnViewModel.getSelectedPath().observe(viewLifecycleOwner, Observer { path ->
            path?.let { showChild(CourseListFragment.newInstance()) }
        })
        learnViewModel.getSelectedCourse().observe(viewLifecycleOwner, Observer { course ->
            course?.let { showChild(LessonsListFragment.newInstance(it)) }
        })
        learnViewModel.getSelectedLesson().observe(viewLifecycleOwner, Observer { lesson ->
            lesson?.let { showChild(LessonDetailFragment()) }
        })
        // Back at the paths, they are fetched again to show the progress made meanwhile.
        childFragmentManager.addOnBackStackChangedListener {
            // A count of 0 means every child screen has been popped and the paths are on top
            // again.
            if (childFragmentManager.backStackEntryCount == 0) {
                view.llPaths.show()
                learnViewModel.fetchPaths()
            } else {
                view.llPaths.gone()
            }
        }

        // Only on first creation, so recreating the screen does not open the link again.
        if (savedInstanceState == null) {
            val link = arguments?.getParcelable<Uri>(EXTRA_LINK)
            // A link to a path alone lists just that path, which openFromQuery fetches.
            if (link?.getQueryParameter("path_id") == null || link.getQueryParameter("course_id") != null) {
                learnViewModel.fetchPaths()
            }
            // Runs after any fetchPaths above, including when path_id is all the link carries.
            link?.let { learnViewModel.openFromQuery(it) }
        }
    }

    override fun onStop() {
        super.onStop()
        // Saved on every stop, including when the app goes to the background.
        learnViewModel.saveUserProgressToFile(requireContext())
    }

    override fun onBackPressed(): Boolean = BackPressImpl(this).onBackPressed()

    // Added to the back stack, so Back pops the child. The listener above shows the paths once
    // none are left.
    private fun showChild(screen: Fragment) {
        childFragmentManager.beginTransaction()
                .replace(R.id.learnContainer, screen)
                .addToBackStack(null)
                .commit()
    }

    companion object {
        private const val EXTRA_LINK = "extra:link"

        /** The tab, opened at the learn link (path_id, course_id, lesson_id) when there is one. */
        fun newInstance(link: Uri?) = LearnFragment().apply {
            arguments = Bundle().apply { putParcelable(EXTRA_LINK, link) }
        }
    }
}
