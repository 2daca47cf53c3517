/*
 * Shows a rank-advancement detail screen. It reads a widget, a rank advancement, a subtitle and
 * qualification responses from the hosting activity's intent, then fills a rank spinner, a
 * progress bar and a response list. initRanks does all of this binding and runs both at start and
 * after each network reload. Picking another rank in the spinner calls
 * getRankAdvancementTileDetail, which fetches that rank's tile on an IO thread and passes the
 * result back into initRanks on the main thread. The firstDropdownLaunch flag is shared by both
 * paths, so the selection event fired during spinner setup does not start a fetch.
 */
package com.renlenor.mybuilder.features.downline_reporting.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renlenor.mybuilder.App
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.base.BaseFragment
import com.renlenor.mybuilder.data.managers.AppConfigManager
import com.renlenor.mybuilder.data.managers.LocalizationManager
import com.renlenor.mybuilder.data.services.ApiService
import com.renlenor.mybuilder.features.downline_reporting.adapters.RankAdvancementAdapter
import com.renlenor.mybuilder.features.downline_reporting.adapters.RankAdvancementDropdownAdapter
import com.renlenor.mybuilder.features.downline_reporting.adapters.RankQualificationResponseAdapter
import com.renlenor.mybuilder.features.downline_reporting.models.TileContainerApiReturn
import com.renlenor.mybuilder.features.downline_reporting.models.Widget
import com.renlenor.mybuilder.features.downline_reporting.models.rankadvance.QualificationResponse
import com.renlenor.mybuilder.features.downline_reporting.models.rankadvance.RankAdvancement
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_rank_qualification_responses_view_all.*
import kotlin.math.roundToInt

class RankAdvancementViewAllFragment : BaseFragment()
{
    /**
     * Holds the flattened responses that rvItems shows. This same list instance goes to each new
     * adapter, and initRanks clears and refills it.
     */
    private var qualificationResponses: ArrayList<QualificationResponse> = arrayListOf()
    private var subTitle      : String  = ""
    /**
     * Stays true until the spinner reports its first selection. It is set back to true before each
     * rebuild, so the selection fired by setSelection during setup is ignored again.
     */
    private var firstDropdownLaunch     : Boolean = true
    /**
     * Collects every pending tile request so onDestroy can cancel them together.
     */
    private var disposable     : CompositeDisposable = CompositeDisposable()
    private val mApi           : ApiService = App.apiManager.apiService

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.fragment_rank_qualification_responses_view_all, container, false)
    }

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        var menuTitle = LocalizationManager.translate(getString(R.string.downline_label_rank_advancement))
        updateMenu(view, menuTitle)

        activity?.run {
            intent?.run {
                // All four extras must be present. Otherwise only the menu title is set and the
                // spinner, progress bar and list stay empty.
                if (hasExtra(EXTRA_WIDGET) && hasExtra(EXTRA_QUALIFICATION_RESPONSES) && hasExtra(EXTRA_SUB_TITLE) && hasExtra(EXTRA_RANK_ADVANCEMENT))
                {
                    val theWidget = getParcelableExtra<Widget>(EXTRA_WIDGET)

                    qualificationResponses.clear()
                    qualificationResponses.addAll(getParcelableArrayListExtra<QualificationResponse>(EXTRA_QUALIFICATION_RESPONSES))

                    subTitle = getStringExtra(EXTRA_SUB_TITLE)

                    val rankAdvancement : RankAdvancement? = getParcelableExtra(EXTRA_RANK_ADVANCEMENT)

                    initRanks(theWidget, rankAdvancement)
                }
            }
        }
    }

    override
    fun onDestroy()
    {
        // Disposing cancels pending requests, so a response that arrives later never reaches
        // onNext and never touches the destroyed views.
        disposable.dispose()

        super.onDestroy()
    }

    private
    fun getRankAdvancementTileDetail(rankAdvance: RankAdvancement, widgetId: String, position: Int)
    {
        // The rank id comes from the entry at the tapped spinner position, which matches the ranks
        // list because the spinner items are built in that same order; an empty entry has none.
        val rank = rankAdvance.ranks!![position] ?: return
        // The rank id is sent as a string, together with the configured language and market ids.
        disposable.add(mApi.getRankAdvancementTileDetail( widgetId,  AppConfigManager.MEDIA_LANGUAGE_ID(), AppConfigManager.MARKET_ID(), "${rank.id}")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<TileContainerApiReturn>()
                {
                    override fun onNext (tileContainerApiReturn: TileContainerApiReturn)
                    {
                        tileContainerApiReturn.tileContainer.apply {
                            correctWidget()

                            // Re-arms the flag before the rebuild, so the setSelection inside
                            // initRanks is not taken as a new user choice that would trigger
                            // another fetch.
                            firstDropdownLaunch = true
                            // Rebuilds the screen from the first entry of the returned container's
                            // rankAdvancement list. A null or empty list still clears the response
                            // list.
                            initRanks(this, rankAdvancement?.firstOrNull())
                        }
                    }
                    override
                    fun onError(e: Throwable)
                    {
                        // Errors are only logged. The screen keeps whatever it last showed.
                        e.printStackTrace()
                    }

                    override
                    fun onComplete() { }
                }))
    }

    private
    /**
     * Binds the spinner, subtitle, progress bar and response list from one rank advancement. If
     * the rank advancement or its ranks list is null, the spinner, subtitle and progress are left
     * unchanged, but the response list is still cleared and rebuilt.
     */
    fun initRanks(widget: Widget, rankAdvancement: RankAdvancement?)
    {
        rankAdvancement?.ranks?.apply {
            var pos : Int = -1
            var listToShow : ArrayList<String> = arrayListOf()
            // Null ranks get an empty title so spinner positions stay aligned with the ranks list.
            // For example, ranks [A id 1, B id 2, null] with rankID 2 give pos 1 and titles ["A",
            // "B", ""].
            for (i in 0 until size) {
                if (rankAdvancement?.rankID == get(i)?.id) {
                    pos = i
                }
                listToShow.add(get(i)?.title ?: "")
            }

            val adapter     = RankAdvancementAdapter    (view?.context, listToShow)
            val adapterDrop = RankAdvancementDropdownAdapter(view?.context, listToShow)

            spinnerRank.adapter = adapter
            spinnerRank.setDropdownAdapter(adapterDrop)
            // When no rank id matches rankID, pos stays -1 and the spinner keeps its default
            // selection.
            if (pos >= 0)
                spinnerRank.setSelection(pos)

            tvSubTitle.setText(subTitle)

            spinnerRank.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override
                fun onItemSelected(parent: AdapterView<*>?, selectedVH: View?, position: Int, id: Long)
                {
                    // The first selection event comes from setting up the spinner, not from the user
                    if (firstDropdownLaunch)
                        firstDropdownLaunch = false
                    else
                        getRankAdvancementTileDetail(rankAdvancement, widget.id, position)
                }

                override
                fun onNothingSelected(parent: AdapterView<*>?) { }
            })

            try {
                // The score is rounded to a whole percent. For example, 66.6 becomes 67 and shows
                // as "67%" followed by the translated label. A null score shows 0. If the
                // conversion throws NumberFormatException, a subclass of IllegalArgumentException,
                // the catch below leaves the progress bar unchanged.
                val percentage = rankAdvancement?.score?.toFloat()?.roundToInt() ?: 0
                progress_bar.setProgressValue(percentage)
                progress_bar.setText("$percentage% ${
                LocalizationManager.translate(
                    view?.context?.resources?.getString(R.string.step_complete))}")
            } catch (ex: IllegalArgumentException) {
                ex.printStackTrace()
            }
        }

        qualificationResponses.clear()
        // Flattens the nested response lists of each qualification leg into one list, keeping leg
        // order. Null legs or null inner lists are skipped.
        rankAdvancement?.payeeQualificationLegs?.arrayOfQualificationResponse?.forEach {
            it.qualificationResponse?.forEach { item ->
                qualificationResponses.add(item)
            }
        }

        var layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL
        rvItems.layoutManager = layoutManager

        rvItems.isNestedScrollingEnabled = false
        // A fresh adapter is built on every call, so the list always reflects the rank advancement
        // just bound.
        rvItems.adapter = RankQualificationResponseAdapter(
            widget, rankAdvancement, subTitle, qualificationResponses)
    }



    /**
     * These keys must match the ones the launching activity uses to put its extras.
     */
    companion object
    {
        const val EXTRA_SUB_TITLE                = "sub_title"
        const val EXTRA_RANK_ADVANCEMENT         = "rank_advancement"
        const val EXTRA_WIDGET                   = "widget"
        const val EXTRA_QUALIFICATION_RESPONSES  = "qualification_responses"

        fun newInstance() = RankAdvancementViewAllFragment()
    }

}
