/*
 * Holds the filter screen's state across configuration changes: the tag list, the chosen sort
 * filter, the chosen tag and a pair of both. Each LiveData is created lazily, either by its getter
 * with a default value or by a setter. The filter and tag setters also update the combined pair,
 * so its observers see both choices together. The default filter depends on customSection and is
 * captured when a LiveData is first created, so setCustomSection must run before any getter or
 * setter that falls back to getDefaultFilter.
 */
package com.renlenor.mybuilder.features.view_all

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class FilterViewAllViewModel : ViewModel(){
    private var filterSelect : MutableLiveData<Filter>? = null
    private var filterTagSelect : MutableLiveData<String>? = null
    /**
     * Combined tag and filter, emitted again whenever either one changes.
     */
    private var filterTag : MutableLiveData<Pair<String, Filter>>? = null
    private var tags : MutableLiveData<List<String>>? = null

    private var sectionTitle : String? = null
    private var customSection = false

    fun getSectionTitle() : String? {
        return sectionTitle
    }

    fun setSectionTitle(title : String?){
        sectionTitle = title
    }

    fun getCustomSection() : Boolean {
        return customSection
    }

    fun setCustomSection(toolSection: Boolean){
        this.customSection = toolSection
    }

    fun getTags() : LiveData<List<String>> {
        // Created on first access with an empty list, so observers always receive a value.
        return tags ?: MutableLiveData<List<String>>().let { tags = it; it.value = listOf(); it }
    }

    fun getSelectedFilter() : LiveData<Filter> {
        return filterSelect ?: MutableLiveData<Filter>().let { filterSelect = it; it.value = getDefaultFilter(); it }
    }

    fun getSelectedTag() : LiveData<String> {
        return filterTagSelect ?: MutableLiveData<String>().let { filterTagSelect = it; it.value = ""; it }
    }

    fun getSelectedTagAndFilter() : LiveData<Pair<String, Filter>> {
        return filterTag ?: MutableLiveData<Pair<String, Filter>>().let { filterTag = it; it.value = Pair("", getDefaultFilter()); it }
    }

    fun setTags(tags: List<String>){
        (this.tags ?: MutableLiveData<List<String>>().let { this.tags = it; it }).value = tags
    }

    fun setSelectedFilter(filter: Filter){
        if(this.filterSelect == null) { this.filterSelect = MutableLiveData() }
        // Keeps the current tag, or an empty string when there is none, and replaces only the
        // filter half of the pair.
        filterTag?.let { it.value = Pair(it.value?.first ?: "", filter) }
                ?: MutableLiveData<Pair<String, Filter>>().let { filterTag = it; it.value = Pair("",filter) }
        this.filterSelect?.value = filter
    }

    fun setSelectedTag(position: Int){
        if(this.filterTagSelect == null) { this.filterTagSelect = MutableLiveData() }
        // The tag is looked up by position in the current list, where List.get throws for a
        // position outside it; with no list yet the tag becomes an empty string, and the filter
        // half is kept or defaulted.
        filterTag?.let { it.value = Pair((tags?.value?.get(position) ?: ""), (filterTag?.value?.second ?: getDefaultFilter())) }
                ?: MutableLiveData<Pair<String, Filter>>().let { filterTag = it; it.value = Pair(tags?.value?.get(position) ?: "",getDefaultFilter()) }
        this.filterTagSelect?.value = tags?.value?.get(position)
    }

    fun getDefaultFilter() : Filter {
        return if(customSection) Filter.TYPE else Filter.CHRONOLOGICAL
    }

    fun getTagImmediate() : String {
        // Reads the current value without observing; before any tag is set this returns an empty
        // string.
        return filterTagSelect?.value ?: ""
    }

    fun getFilterImmediate() : Filter{
        return filterSelect?.value ?: getDefaultFilter()
    }

    enum class Filter{
        CHRONOLOGICAL,
        ALPHABETICAL,
        TYPE;

        companion object {
            /**
             * Maps an adapter row position to a filter: position 1 gives CHRONOLOGICAL when custom
             * and ALPHABETICAL otherwise, and positions 2 and above give ALPHABETICAL.
             */
            fun newInstance(position: Int, custom : Boolean = false) : Filter {
                return when {
                    position == 0 && custom -> TYPE
                    position == 0 && !custom -> CHRONOLOGICAL
                    position == 1 && custom -> CHRONOLOGICAL
                    position == 1 && !custom -> ALPHABETICAL
                    else -> ALPHABETICAL
                }
            }
        }
    }
}
