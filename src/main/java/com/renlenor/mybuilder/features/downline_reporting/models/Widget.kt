/*
 * Describes one dashboard widget: its id, title, slug, order and one RealmList per report kind.
 * Gson fills the raw data element, and correctWidget turns it into typed items in the list the
 * slug names, so it must run before anything reads those lists. A widget parcels as its JSON
 * through JsonParcelable; since correctWidget clears data, a prepared widget carries only its
 * typed lists.
 */
package com.renlenor.mybuilder.features.downline_reporting.models

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.renlenor.mybuilder.features.downline_reporting.models.earnings.Earnings61
import com.renlenor.mybuilder.features.downline_reporting.models.items.AdditionalServicesItem
import com.renlenor.mybuilder.features.downline_reporting.models.items.BannerItem
import com.renlenor.mybuilder.features.downline_reporting.models.items.MyAutoshipItem
import com.renlenor.mybuilder.features.downline_reporting.models.items.NewEnrollmentsItem
import com.renlenor.mybuilder.features.downline_reporting.models.items.ProfileItem
import com.renlenor.mybuilder.features.downline_reporting.models.items.VolumeHistoryItem
import com.renlenor.mybuilder.features.downline_reporting.models.mydailychoice.Dashboard
import com.renlenor.mybuilder.features.downline_reporting.models.mydailychoice.Leaderboard
import com.renlenor.mybuilder.features.downline_reporting.models.o2connection.ActiveDownline
import com.renlenor.mybuilder.features.downline_reporting.models.o2connection.OrdersExigo
import com.renlenor.mybuilder.features.downline_reporting.models.o2connection.ProfileExigo
import com.renlenor.mybuilder.features.downline_reporting.models.orderhistory.OrdersHistory
import com.renlenor.mybuilder.features.downline_reporting.models.qconnect.RankReportExigo
import com.renlenor.mybuilder.features.downline_reporting.models.qconnect.VolumesExigo
import com.renlenor.mybuilder.features.downline_reporting.models.rankadvance.RankAdvancement
import com.renlenor.mybuilder.features.downline_reporting.models.standard.earnings.StandardEarnings
import com.renlenor.mybuilder.features.downline_reporting.models.standard.orderhistory.StandardOrderHistory
import com.renlenor.mybuilder.features.downline_reporting.models.standard.overview.StandardOverview
import com.renlenor.mybuilder.features.downline_reporting.models.standard.personally.StandardPersonallyEnrolled
import com.renlenor.mybuilder.features.downline_reporting.models.standard.rankadvance.StandardRankAdvancement
import com.renlenor.mybuilder.features.downline_reporting.models.vasayo.ProfileVasayo
import io.realm.RealmList
import io.realm.annotations.Ignore

/**
 * A reporting widget of the dashboard. The backend sends its payload under "data"; correctWidget()
 * moves it into the list of the widget's kind (its slug).
 */
open class Widget : JsonParcelable() {
    var id: String = ""
    var title: String? = null
    var slug: String? = null
    /**
     * This is zero when the backend leaves it out. WidgetsAdapter sorts ascending with a stable
     * sort, so ties keep the backend's order.
     */
    var sort_order: Int = 0
    var is_enabled: String? = null
    /**
     * Of these lists, correctWidget assigns only the overview, personally-enrolled,
     * rank-advancement and order-history ones.
     */
    var mVolumesExigo: RealmList<VolumesExigo> = RealmList()
    var mActiveDownline: RealmList<ActiveDownline> = RealmList()
    var mVolumeHistoryItems: RealmList<VolumeHistoryItem> = RealmList()
    var mProfileItems: RealmList<ProfileItem> = RealmList()
    var mProfileExigo: RealmList<ProfileExigo> = RealmList()
    var mRankReportExigo: RealmList<RankReportExigo> = RealmList()
    var mEarnings: RealmList<Dashboard> = RealmList()
    var mRankAdvancement: RealmList<RankAdvancement> = RealmList()
    var mLegs: RealmList<Dashboard> = RealmList()
    var mDashboard: RealmList<Dashboard> = RealmList()
    var mLeaderboard: RealmList<Leaderboard> = RealmList()
    var mAutoshipItems: RealmList<MyAutoshipItem> = RealmList()
    var mBannerTools: RealmList<BannerItem> = RealmList()
    var mNewEnrollmentsItems: RealmList<NewEnrollmentsItem> = RealmList()
    var mEarnings61: RealmList<Earnings61> = RealmList()
    var mAdditionalServicesItems: RealmList<AdditionalServicesItem> = RealmList()
    var mStandardOverview: RealmList<StandardOverview> = RealmList()
    var mStandardEarnings: RealmList<StandardEarnings> = RealmList()
    var mStandardRankAdvancement: RealmList<StandardRankAdvancement> = RealmList()
    var mStandardPersonallyEnrolled: RealmList<StandardPersonallyEnrolled> = RealmList()
    var mStandardOrderHistory: RealmList<StandardOrderHistory> = RealmList()
    var mProfileVasayo: RealmList<ProfileVasayo> = RealmList()
    var mOrdersExigo: RealmList<OrdersExigo> = RealmList()
    var mOrderHistory: RealmList<OrdersHistory> = RealmList()

    /** The payload as the backend sends it: one object or an array of them. */
    @Ignore
    var data: JsonElement? = null

    /**
     * Exposes mRankAdvancement itself, under a nullable type.
     */
    val rankAdvancement: RealmList<RankAdvancement>?
        get() = mRankAdvancement

    /** Moves the payload into the list of this widget's kind; a kind the app does not know keeps none. */
    fun correctWidget() {
        // Without a payload, as on a second call after data was cleared, nothing changes, so
        // repeated calls do nothing.
        val payload = data ?: return
        // A single object is wrapped in a one-element array so both shapes share one path; for
        // example, data {...} becomes [{...}] and yields a list of one.
        val items = if (payload.isJsonArray) payload.asJsonArray else JsonArray().apply { add(payload) }
        // Each branch replaces the whole list, so any items already in it are dropped. An unknown
        // slug assigns nothing.
        when (slug) {
            STANDARD_OVERVIEW -> mStandardOverview = items.toRealmList()
            STANDARD_PERSONALLY_ENROLLED -> mStandardPersonallyEnrolled = items.toRealmList()
            RANK_ADVANCEMENT -> mRankAdvancement = items.toRealmList()
            STANDARD_ORDER_HISTORY -> mStandardOrderHistory = items.toRealmList()
        }
        // Cleared whatever the slug, so the raw JSON is not kept, and Gson leaves this null field
        // out of the parcel.
        data = null
    }

    /**
     * Each element is parsed by Gson into T, and reification lets each branch infer the element
     * class from the list it assigns. A malformed element throws out of correctWidget before the
     * assignment, leaving data uncleared.
     */
    private inline fun <reified T> JsonArray.toRealmList() =
        RealmList<T>().also { list -> forEach { list.add(Gson().fromJson(it, T::class.java)) } }

    /**
     * Named CREATOR so Android finds the Parcelable creator as Widget's static field. The
     * constants are the slugs that correctWidget and WidgetsAdapter handle.
     */
    companion object CREATOR : JsonParcelable.Creator<Widget>(Widget::class.java) {
        const val STANDARD_OVERVIEW = "standard_overview"
        const val STANDARD_PERSONALLY_ENROLLED = "standard_personally_enrolled"
        const val RANK_ADVANCEMENT = "rank_advancement"
        const val STANDARD_ORDER_HISTORY = "standard_order_history"
    }
}
