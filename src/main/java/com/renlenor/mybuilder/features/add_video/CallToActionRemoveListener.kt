/*
 * Removes one call-to-action when its remove button is clicked, taking its view out of the
 * fragment's frame and its entry out of callToActions, then refreshes the title, story list and
 * shared view model.
 */
package com.renlenor.mybuilder.features.add_video

import android.view.View
import android.widget.FrameLayout

import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.features.add_video.viewmodels.ActionsViewModel

class CallToActionRemoveListener(private val act: ActionsFragment.CallToAction,
                                 private val fragment: ActionsFragment, private val state: ActionsViewModel.ActionState): View.OnClickListener {
    override fun onClick(view: View) {
        fragment.requireView().findViewById<FrameLayout>(R.id.frame).let {
            it.removeView(it.findViewById(act.id))
        }

        // The map entry is removed before the checks below, so the title, the list and hasActions
        // reflect only the actions that remain.
        fragment.callToActions.remove(act.id)
        fragment.showStoriesTitle(!fragment.callToActions.isEmpty())
        fragment.storyAdapter?.setData(fragment.callToActions.values.toList())
        fragment.actionsViewModel.action = null
        fragment.actionsViewModel.hasActions = !fragment.callToActions.values.toList().isEmpty()

        fragment.hideKeyboard()
    }
}
