/*
 * Quick tips page with six tappable titles, each folding or unfolding the container below it. The
 * generated QuickTipsFragment_ViewBinding binds the views and click handlers once the view exists,
 * and onDestroyView unbinds them. Unbinding lets the fields drop the old views.
 */
package com.renlenor.mybuilder.features.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import butterknife.OnClick
import butterknife.Unbinder
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.base.BaseFragment
import com.renlenor.mybuilder.data.managers.LocalizationManager
import com.renlenor.mybuilder.extensions.setShow

/** The quick tips: six titles, each showing or hiding the container of its tip (bound by QuickTipsFragment_ViewBinding). */
class QuickTipsFragment : BaseFragment() {

    @JvmField @BindView(R.id.llFeedContainer) var feed: View? = null
    @JvmField @BindView(R.id.llPeopleContainer) var people: View? = null
    @JvmField @BindView(R.id.llSwipeContainer) var swipe: View? = null
    @JvmField @BindView(R.id.llBrightoolContainer) var brightool: View? = null
    @JvmField @BindView(R.id.llLearnContainer) var learn: View? = null
    @JvmField @BindView(R.id.llToolsContainer) var tools: View? = null

    private var unbinder: Unbinder? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_quick_tips, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateMenu(view, LocalizationManager.translate(getString(R.string.settings_quick_tips)))
        // Binding must come after inflation, since it looks the ids up in this view.
        unbinder = QuickTipsFragment_ViewBinding(this, view)
    }

    override fun onDestroyView() {
        unbinder?.unbind()
        // Reset so that the next view gets a fresh binding.
        unbinder = null
        super.onDestroyView()
    }

    @OnClick(R.id.feed) fun onFeedClick(view: View) = toggle(feed)
    @OnClick(R.id.people) fun onPeopleClick(view: View) = toggle(people)
    @OnClick(R.id.swipe) fun onSwipeClick(view: View) = toggle(swipe)
    /**
     * The My tools title toggles the tools container.
     */
    @OnClick(R.id.my_tool) fun onMyToolsClick(view: View) = toggle(tools)
    @OnClick(R.id.brightool) fun onBrightoolClick(view: View) = toggle(brightool)
    @OnClick(R.id.learn) fun onLearnClick(view: View) = toggle(learn)

    private fun toggle(tip: View?) {
        // A visible tip is hidden, and a hidden or gone one is shown. With the view unbound the
        // field is null and nothing happens.
        tip?.setShow(tip.visibility != View.VISIBLE)
    }
}
