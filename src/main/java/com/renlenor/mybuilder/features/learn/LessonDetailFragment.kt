/*
 * Works on the lesson already selected in the activity's shared LearnViewModel and reports to it.
 * The scroll listener sends the read fraction and, at the bottom, the finish of the lesson.
 * onPause has the view model save what was recorded.
 */
package com.renlenor.mybuilder.features.learn

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.base.BaseFragment
import com.renlenor.mybuilder.features.learn.adapters.LessonAdapter

import kotlinx.android.synthetic.main.fragment_lesson_detail.view.*

/**
 * The selected lesson's sections in order. Scrolling records how far the user read; reaching the
 * end finishes a lesson without a quiz (passing its quiz finishes the other); leaving the screen
 * saves the lesson's progress.
 */
class LessonDetailFragment : BaseFragment() {

    private lateinit var learnViewModel: LearnViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        learnViewModel = ViewModelProviders.of(activity!!).get(LearnViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lesson_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no lesson selected, the method returns before an adapter is set, so the list stays
        // empty.
        val lesson = learnViewModel.getSelectedLesson().value ?: return
        updateMenu(view, lesson.title)
        // Runs before the listener is added, so it comes before any saveScroll for this lesson.
        learnViewModel.resetScroll()
        // Sections are shown by sort_order, not in the order the lesson holds them. The media
        // prefix goes to the adapter for the images' relative URLs.
        view.rvSections.adapter = LessonAdapter(lesson.sections.sortedBy { it.sort_order }, learnViewModel.getMediaUrlPrefix())
        view.rvSections.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val count = recyclerView.adapter!!.itemCount
                val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // The last visible item counts as read: with 10 sections and item 3 last visible,
                // (3 + 1) / 10 gives 0.4. An empty list saves nothing and avoids dividing by zero.
                if (count > 0) learnViewModel.saveScroll((last + 1f) / count)
                // At the bottom, where no further downward scroll is possible, a lesson without a
                // quiz is finished. This runs on each scroll callback while the list is there.
                if (!recyclerView.canScrollVertically(1) && !lesson.hasQuiz) learnViewModel.finishLesson()
            }
        })
    }

    override fun onPause() {
        super.onPause()
        learnViewModel.saveLessonProgress()
    }
}
