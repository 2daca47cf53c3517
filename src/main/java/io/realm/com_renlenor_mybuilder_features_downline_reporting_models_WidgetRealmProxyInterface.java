/*
 * Declares the Realm accessor contract for the widget model. Each widget has an id, title, slug,
 * sort order and an enabled flag, plus one RealmList per kind of report data it can hold. The
 * lists cover volumes, downline, profiles, rank reports, dashboards, leaderboards, autoship,
 * banners, enrollments, earnings, services, several standard report types, and orders. Each list
 * field has a getter and a setter of the same element type. A persisted widget therefore carries
 * every list slot at once. Which ones hold data depends on the code that fills them.
 */
package io.realm;

import com.renlenor.mybuilder.features.downline_reporting.models.earnings.Earnings61;
import com.renlenor.mybuilder.features.downline_reporting.models.items.AdditionalServicesItem;
import com.renlenor.mybuilder.features.downline_reporting.models.items.BannerItem;
import com.renlenor.mybuilder.features.downline_reporting.models.items.MyAutoshipItem;
import com.renlenor.mybuilder.features.downline_reporting.models.items.NewEnrollmentsItem;
import com.renlenor.mybuilder.features.downline_reporting.models.items.ProfileItem;
import com.renlenor.mybuilder.features.downline_reporting.models.items.VolumeHistoryItem;
import com.renlenor.mybuilder.features.downline_reporting.models.mydailychoice.Dashboard;
import com.renlenor.mybuilder.features.downline_reporting.models.mydailychoice.Leaderboard;
import com.renlenor.mybuilder.features.downline_reporting.models.o2connection.ActiveDownline;
import com.renlenor.mybuilder.features.downline_reporting.models.o2connection.OrdersExigo;
import com.renlenor.mybuilder.features.downline_reporting.models.o2connection.ProfileExigo;
import com.renlenor.mybuilder.features.downline_reporting.models.orderhistory.OrdersHistory;
import com.renlenor.mybuilder.features.downline_reporting.models.qconnect.RankReportExigo;
import com.renlenor.mybuilder.features.downline_reporting.models.qconnect.VolumesExigo;
import com.renlenor.mybuilder.features.downline_reporting.models.rankadvance.RankAdvancement;
import com.renlenor.mybuilder.features.downline_reporting.models.standard.earnings.StandardEarnings;
import com.renlenor.mybuilder.features.downline_reporting.models.standard.orderhistory.StandardOrderHistory;
import com.renlenor.mybuilder.features.downline_reporting.models.standard.overview.StandardOverview;
import com.renlenor.mybuilder.features.downline_reporting.models.standard.personally.StandardPersonallyEnrolled;
import com.renlenor.mybuilder.features.downline_reporting.models.standard.rankadvance.StandardRankAdvancement;
import com.renlenor.mybuilder.features.downline_reporting.models.vasayo.ProfileVasayo;

/**
 * The getters come first and the setters follow in the same field order. Keeping the two halves
 * aligned makes missing pairs easy to spot.
 */
public interface com_renlenor_mybuilder_features_downline_reporting_models_WidgetRealmProxyInterface {
    public String realmGet$id();
    public String realmGet$title();
    public String realmGet$slug();
    /**
     * sort_order is a primitive int, so it is never null and defaults to 0.
     */
    public int realmGet$sort_order();
    /**
     * is_enabled is a String, not a boolean. Any check on it compares text rather than testing a
     * flag.
     */
    public String realmGet$is_enabled();
    /**
     * From here on, each accessor returns a RealmList typed to one report model, so one widget can
     * link to many objects of each type.
     */
    public RealmList<VolumesExigo> realmGet$mVolumesExigo();
    public RealmList<ActiveDownline> realmGet$mActiveDownline();
    public RealmList<VolumeHistoryItem> realmGet$mVolumeHistoryItems();
    public RealmList<ProfileItem> realmGet$mProfileItems();
    public RealmList<ProfileExigo> realmGet$mProfileExigo();
    public RealmList<RankReportExigo> realmGet$mRankReportExigo();
    /**
     * mEarnings, mLegs and mDashboard all have the element type Dashboard. Their contents can only
     * be told apart by which field they sit in.
     */
    public RealmList<Dashboard> realmGet$mEarnings();
    public RealmList<RankAdvancement> realmGet$mRankAdvancement();
    public RealmList<Dashboard> realmGet$mLegs();
    public RealmList<Dashboard> realmGet$mDashboard();
    public RealmList<Leaderboard> realmGet$mLeaderboard();
    public RealmList<MyAutoshipItem> realmGet$mAutoshipItems();
    public RealmList<BannerItem> realmGet$mBannerTools();
    public RealmList<NewEnrollmentsItem> realmGet$mNewEnrollmentsItems();
    /**
     * mEarnings61 is separate from mEarnings and holds Earnings61 elements rather than Dashboard.
     */
    public RealmList<Earnings61> realmGet$mEarnings61();
    public RealmList<AdditionalServicesItem> realmGet$mAdditionalServicesItems();
    /**
     * These five lists hold the standard report models: overview, earnings, rank advancement,
     * personally enrolled and order history.
     */
    public RealmList<StandardOverview> realmGet$mStandardOverview();
    public RealmList<StandardEarnings> realmGet$mStandardEarnings();
    public RealmList<StandardRankAdvancement> realmGet$mStandardRankAdvancement();
    public RealmList<StandardPersonallyEnrolled> realmGet$mStandardPersonallyEnrolled();
    public RealmList<StandardOrderHistory> realmGet$mStandardOrderHistory();
    public RealmList<ProfileVasayo> realmGet$mProfileVasayo();
    public RealmList<OrdersExigo> realmGet$mOrdersExigo();
    /**
     * mOrderHistory holds OrdersHistory elements. mOrdersExigo, just above, holds a different
     * type, OrdersExigo.
     */
    public RealmList<OrdersHistory> realmGet$mOrderHistory();
    /**
     * Setters accept the same types their getters return. Each one replaces a scalar or swaps in a
     * whole RealmList.
     */
    public void realmSet$id(String value);
    public void realmSet$title(String value);
    public void realmSet$slug(String value);
    public void realmSet$sort_order(int value);
    public void realmSet$is_enabled(String value);
    public void realmSet$mVolumesExigo(RealmList<VolumesExigo> value);
    public void realmSet$mActiveDownline(RealmList<ActiveDownline> value);
    public void realmSet$mVolumeHistoryItems(RealmList<VolumeHistoryItem> value);
    public void realmSet$mProfileItems(RealmList<ProfileItem> value);
    public void realmSet$mProfileExigo(RealmList<ProfileExigo> value);
    public void realmSet$mRankReportExigo(RealmList<RankReportExigo> value);
    /**
     * Because these three setters share the Dashboard element type, the compiler cannot stop a
     * Dashboard list meant for one slot from being assigned to another.
     */
    public void realmSet$mEarnings(RealmList<Dashboard> value);
    public void realmSet$mRankAdvancement(RealmList<RankAdvancement> value);
    public void realmSet$mLegs(RealmList<Dashboard> value);
    public void realmSet$mDashboard(RealmList<Dashboard> value);
    public void realmSet$mLeaderboard(RealmList<Leaderboard> value);
    public void realmSet$mAutoshipItems(RealmList<MyAutoshipItem> value);
    public void realmSet$mBannerTools(RealmList<BannerItem> value);
    public void realmSet$mNewEnrollmentsItems(RealmList<NewEnrollmentsItem> value);
    public void realmSet$mEarnings61(RealmList<Earnings61> value);
    public void realmSet$mAdditionalServicesItems(RealmList<AdditionalServicesItem> value);
    public void realmSet$mStandardOverview(RealmList<StandardOverview> value);
    public void realmSet$mStandardEarnings(RealmList<StandardEarnings> value);
    public void realmSet$mStandardRankAdvancement(RealmList<StandardRankAdvancement> value);
    public void realmSet$mStandardPersonallyEnrolled(RealmList<StandardPersonallyEnrolled> value);
    public void realmSet$mStandardOrderHistory(RealmList<StandardOrderHistory> value);
    public void realmSet$mProfileVasayo(RealmList<ProfileVasayo> value);
    public void realmSet$mOrdersExigo(RealmList<OrdersExigo> value);
    /**
     * Last setter, mirroring realmGet$mOrderHistory. New list fields need both accessors added
     * here.
     */
    public void realmSet$mOrderHistory(RealmList<OrdersHistory> value);
}
