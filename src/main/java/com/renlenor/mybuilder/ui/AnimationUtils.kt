/*
 * Slides a view down by PULL_DP and back at most once per screen key, keeping the keys already
 * shown as booleans in the "pull_to_refresh_hints" preferences; clear stops a running slide and
 * puts the view back.
 */
package com.renlenor.mybuilder.ui

import android.content.Context
import android.view.View
import com.renlenor.mybuilder.extensions.dpToPx

/** Hints at pull-to-refresh by nudging a screen's content down and back, once per screen. */
class AnimationUtils(private val view: View?) {

    fun animatePullToRefresh(screenKey: String) {
        val view = view ?: return
        val shown = view.context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        if (shown.getBoolean(screenKey, false)) return
        // The key is saved before the animation starts, so a slide cut short by clear still counts
        // as shown, and any later call with that key returns at the check above.
        shown.edit().putBoolean(screenKey, true).apply()
        view.animate().translationY(view.context.dpToPx(PULL_DP)).setDuration(DURATION_MS)
            .withEndAction { view.animate().translationY(0F).setDuration(DURATION_MS) }
    }

    fun clear() {
        view?.animate()?.cancel()
        view?.translationY = 0F
    }

    companion object {
        private const val PREFERENCES = "pull_to_refresh_hints"
        private const val PULL_DP = 64F
        private const val DURATION_MS = 400L
    }
}
