/*
 * Shows the awards held by the activity-scoped LearnViewModel, sorted with earned awards first,
 * and switches an empty-state layout on or off. Taps from the adapter go to openAward. The
 * observer is registered before initUI installs the adapter. This still works because LiveData
 * only delivers once the fragment is started, which comes after onViewCreated, so the cast to
 * AwardAdapter finds the installed adapter.
 */
package com.renlenor.mybuilder.features.profile.awards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.data.managers.LocalizationManager
import com.renlenor.mybuilder.extensions.hide
import com.renlenor.mybuilder.extensions.show
import com.renlenor.mybuilder.base.BaseFragment
import com.renlenor.mybuilder.features.learn.LearnViewModel
import com.renlenor.mybuilder.features.learn.models.Award

class AwardListFragment : BaseFragment() {

    private lateinit var learnViewModel: LearnViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The ViewModel comes from the activity, so fragments in the same activity share it. The
        // !! throws if the fragment has no activity.
        learnViewModel = activity?.let {
            ViewModelProviders.of(it).get(LearnViewModel::class.java)
        }!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_award_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title = LocalizationManager.translate(getString(R.string.title_awards))
        updateMenu(view, title)

        // A null list is ignored, which leaves the rows and empty view as they were.
        learnViewModel.getAllAwards().observe(this, Observer { awards ->

            if (awards != null) {
                requireView().findViewById<RecyclerView>(R.id.rvAwards).apply {
                    // The comparator sorts false before true, so for awards (id 3, earned), (id 1,
                    // not earned) and (id 2, earned) the order becomes 2, 3, 1.
                    with(adapter as AwardAdapter) {
                        // Earned awards first, then by id
                        items = awards.sortedWith(compareBy({ !it.earned }, { it.id }))
                    }
                    // Assigning items does not notify the adapter, so a full refresh is needed
                    // here.
                    adapter?.notifyDataSetChanged()
                }

                if (awards.isEmpty()) {
                    requireView().findViewById<RelativeLayout>(R.id.rlEmptyView).show()
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.rlEmptyView).hide()
                }
            }
        })
        initUI()
    }

    private fun initUI() {
        requireView().findViewById<RecyclerView>(R.id.rvAwards).apply {
            // Each new view starts with an empty adapter that the observer fills later.
            adapter = AwardAdapter(listOf())
        }
        requireView().findViewById<RecyclerView>(R.id.rvAwards).run {
            (adapter as AwardAdapter).award.subscribe { item ->
                learnViewModel.openAward(item)
            }
        }
    }

    companion object {
        /**
         * The arguments Bundle is empty, so the fragment needs no parameters.
         */
        fun newInstance() = AwardListFragment().apply {
            arguments = Bundle()
        }
    }
}
