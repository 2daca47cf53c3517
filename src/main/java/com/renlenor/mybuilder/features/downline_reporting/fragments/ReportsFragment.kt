/*
 * Loads the widgets for the configured media language and market on the io scheduler, prepares
 * them on the main thread and shows them through a WidgetsAdapter; a failed request goes to
 * showError. The subscription is held in a CompositeDisposable that is cleared with the view, so a
 * late response cannot touch rvWidgets after it is gone.
 */
package com.renlenor.mybuilder.features.downline_reporting.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.renlenor.mybuilder.App
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.base.BaseFragment
import com.renlenor.mybuilder.data.managers.AppConfigManager
import com.renlenor.mybuilder.features.downline_reporting.adapters.WidgetsAdapter
import com.renlenor.mybuilder.utils.ErrorType
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_reports.*

/** The Reports tab: the dashboard of the reporting widgets the backend sends. */
class ReportsFragment : BaseFragment() {

    private val disposable = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_reports, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvWidgets.layoutManager = LinearLayoutManager(context)
        disposable.add(App.apiManager.apiService.getWidgets(AppConfigManager.MEDIA_LANGUAGE_ID(), AppConfigManager.MARKET_ID())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ widgets ->
                widgets.forEach { it.correctWidget() }
                // correctWidget has just moved each payload into the list that WidgetsAdapter
                // reads, so it must run before the adapter is built.
                rvWidgets.adapter = WidgetsAdapter(widgets)
            }, { showError(ErrorType.newInstance(it)) }))
    }

    override fun onDestroyView() {
        // clear rather than dispose keeps the container usable when the view is created again.
        disposable.clear()
        super.onDestroyView()
    }
}
