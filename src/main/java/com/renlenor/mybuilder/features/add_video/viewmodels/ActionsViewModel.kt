package com.renlenor.mybuilder.features.add_video.viewmodels

import androidx.lifecycle.ViewModel
import com.renlenor.mybuilder.features.add_video.ActionsFragment

/** The calls to action of the video in hand, kept while its screens come and go. */
class ActionsViewModel : ViewModel() {

    /** Where a call to action stands: placed on the video. */
    enum class ActionState { PLACED }

    /** The calls to action by the id of their view on the video. */
    val callToActions = linkedMapOf<Int, ActionsFragment.CallToAction>()

    /** The call to action last placed. */
    var action: ActionsFragment.CallToAction? = null
    /**
     * Whether any call to action was placed. clear() resets it with the map.
     */
    var hasActions = false

    /** Forgets the calls to action, for a new video. */
    fun clear() {
        // All three are reset together, so a new video starts with no calls to action.
        callToActions.clear()
        action = null
        hasActions = false
    }
}
