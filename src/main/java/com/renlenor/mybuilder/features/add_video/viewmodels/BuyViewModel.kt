package com.renlenor.mybuilder.features.add_video.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The asset list a call to action asks CaptureActivity for: a Buy or a Website one (or back from it). */
class BuyViewModel : ViewModel() {

    enum class Buy { BACK, WEBSITE, BUY }

    /**
     * LiveData keeps the last value, so an observer that starts later gets the last request at
     * once.
     */
    private val viewAll = MutableLiveData<Buy>()

    fun startViewAll(): LiveData<Buy> = viewAll

    fun setViewAll(buy: Buy) {
        // Setting value must happen on the main thread.
        viewAll.value = buy
    }
}
