/*
 * Checks the Reports tab of the main screen and the View all screens it opens, with StandIn
 * started once for the class over the reports test resources. Each test opens the main activity,
 * switches to the Reports tab and waits for the widget list to fill. Screens started by a click
 * are caught as recorded intents, copied through a Parcel and built as new activities, so only
 * what survives parcelling reaches them. Assertions read the shown text through texts(), which
 * walks the view tree and skips hidden views.
 */
package com.renlenor.mybuilder.features.downline_reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renlenor.mybuilder.R;
import com.renlenor.mybuilder.StandIn;
import com.renlenor.mybuilder.features.downline_reporting.activities.RankAdvancementViewAllActivity;
import com.renlenor.mybuilder.features.downline_reporting.activities.StandardOrderHistoryViewAllActivity;
import com.renlenor.mybuilder.features.downline_reporting.activities.StandardPersonallyEnrolledViewAllActivity;
import com.renlenor.mybuilder.features.main.MainActivity;
import com.renlenor.mybuilder.features.webview.WebsiteActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The Reports tab against the widgets in test resources "reports" (served by the stand-in), on a
 * screen tall enough to lay out every tile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ReportsTest {

    /**
     * Runs once before any test, so the property and the backend hold for every test in the class.
     */
    @BeforeClass
    public static void backend() throws Exception {
        // The spinner selects as on a device (an event on its next layout), not by calling its listener.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The resource folder is turned into a File through its URI, so it has to lie on disk
        // rather than inside a jar.
        StandIn.start(new File(ReportsTest.class.getResource("/reports").toURI()));
    }

    @Test
    public void dashboardListsTheWidgetsAndTheOverviewButtonOpensItsPage() {
        MainActivity main = reports();
        RecyclerView widgets = main.findViewById(R.id.rvWidgets);
        // The positions used by the tests below are 1 for personally enrolled, 2 for rank
        // advancement and 3 for order history.
        assertEquals(4, widgets.getAdapter().getItemCount());
        List<String> texts = texts(widgets);
        assertTrue(texts.containsAll(List.of("My overview", "Ann Lee", "Gold", "Joined", "2020-01-02", "This month",
                "12", "Sales", "Shop", "Personally Enrolled", "New", "Name", "Bo", "Ed", "Next rank", "Orders")));
        assertFalse(texts.contains("Flo"));

        ((TextView) ((ViewGroup) main.findViewById(R.id.cta_flexbox)).getChildAt(0)).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        // The started intent is only recorded, not run, so the page activity is built here from a
        // parcelled copy of it.
        WebsiteActivity website = Robolectric.buildActivity(WebsiteActivity.class, parcelled(page)).setup().get();
        // The WebView is taken as the first child of the content frame, so this breaks if the page
        // wraps it in another layout.
        WebView web = (WebView) ((ViewGroup) website.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://shop.example.org/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void personallyEnrolledPagesOfferViewAllAboveFourRowsAndItShowsEveryRow() {
        MainActivity main = reports();
        // findViewHolderForAdapterPosition gives null for a position not laid out; the tall screen
        // qualifier keeps tile 1 on screen.
        View section = ((RecyclerView) main.findViewById(R.id.rvWidgets)).findViewHolderForAdapterPosition(1).itemView;
        RecyclerView pages = section.findViewById(R.id.recycler_view);
        RecyclerView dots = section.findViewById(R.id.recycler_view_pages);
        View viewAll = section.findViewById(R.id.view_all);
        assertEquals(View.VISIBLE, viewAll.getVisibility());
        assertEquals(5, ((RecyclerView) pages.getChildAt(0).findViewById(R.id.recyclerview)).getAdapter().getItemCount());

        pages.smoothScrollToPosition(1);
        // smoothScrollToPosition animates, so the looper clock is advanced two seconds to let the
        // scroll settle and the page change reach the dots and View all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, viewAll.getVisibility());
        assertEquals(View.GONE, section.findViewById(R.id.view_all_main_layout).getVisibility());
        assertTrue(dots.getChildAt(1).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());

        // View all is clicked from the first page, where it was shown at the start.
        pages.smoothScrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        viewAll.performClick();
        Intent all = shadowOf(main).getNextStartedActivity();
        assertEquals(StandardPersonallyEnrolledViewAllActivity.class.getName(), all.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(StandardPersonallyEnrolledViewAllActivity.class, parcelled(all)).setup().visible().get();
        RecyclerView table = screen.findViewById(R.id.rvItems);
        // Row 0 is the Name and Email header, so the data rows start at position 1.
        assertEquals(6, table.getAdapter().getItemCount());
        assertTrue(texts(screen.findViewById(R.id.toolbar)).contains("Personally Enrolled"));
        assertEquals(List.of("Name", "Email"), texts(table.getChildAt(0)));
        assertEquals(List.of("Bo"), texts(table.getChildAt(1)));

        // The e-mail control is reached by position: the second child of panel_content, then its
        // first child.
        View email = ((ViewGroup) ((ViewGroup) table.getChildAt(1).findViewById(R.id.panel_content)).getChildAt(1)).getChildAt(0);
        email.performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:bo@example.org"), mail.getData());

        // checkActivities(true) makes startActivity fail when no activity resolves the intent, so
        // the same tap now takes the error path and shows the toast.
        shadowOf(screen.getApplication()).checkActivities(true);
        email.performClick();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());

        RecyclerView.Adapter adapter = table.getAdapter(); // holders bound again show one set of cells
        adapter.bindViewHolder(table.findViewHolderForAdapterPosition(0), 0);
        // Holder 1 now shows position 2, the reuse a scroll causes; its cells must be replaced,
        // leaving one text from the third row.
        adapter.bindViewHolder(table.findViewHolderForAdapterPosition(1), 2);
        assertEquals(List.of("Name", "Email"), texts(table.getChildAt(0)));
        assertEquals(List.of("Cy"), texts(table.getChildAt(1)));
    }

    @Test
    public void rankAdvancementShowsTheRankAndPickingAnotherFetchesItsDetail() throws InterruptedException {
        Activity screen = viewAll(2, RankAdvancementViewAllActivity.class);
        Spinner ranks = screen.findViewById(R.id.spinnerRank);
        TextView progress = screen.findViewById(R.id.progress_bar);
        RecyclerView responses = screen.findViewById(R.id.rvItems);
        assertEquals("Silver", ((TextView) ranks.getSelectedView()).getText().toString());
        assertEquals("Next rank", ((TextView) screen.findViewById(R.id.tvSubTitle)).getText().toString());
        assertEquals("67% of steps complete", progress.getText().toString());
        assertEquals(List.of("Volume", "70 / 100", "Recruits", "2 / 2"), texts(responses));

        pick(ranks, 4); // an empty entry: nothing to fetch, the screen stays
        assertEquals(List.of("Volume", "70 / 100", "Recruits", "2 / 2"), texts(responses));

        pick(ranks, 1); // Gold: its detail
        // The detail comes from the backend, so the test waits for its text rather than reading
        // the list at once.
        StandIn.await(() -> texts(responses).contains("70 / 500"));
        assertEquals("40% of steps complete", progress.getText().toString());
        assertEquals("Gold", ((TextView) ranks.getSelectedView()).getText().toString());

        pick(ranks, 2); // Platinum: a score that is not a number keeps the bar
        StandIn.await(() -> texts(responses).contains("3 / 3"));
        assertEquals("40% of steps complete", progress.getText().toString());

        pick(ranks, 0); // Silver: nothing at the backend, the screen stays
        // When the screen must stay as it was there is nothing to wait for, so a fixed second
        // gives any answer time to arrive before the looper is idled and the list checked.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // The list still holds Platinum's rows, the last ones fetched.
        assertEquals(List.of("Recruits", "3 / 3"), texts(responses));

        pick(ranks, 3); // Diamond: an answer without a rank advancement empties the list
        StandIn.await(() -> responses.getAdapter().getItemCount() == 0);
    }

    @Test
    public void orderHistoryViewAllListsTheOrders() {
        Activity screen = viewAll(3, StandardOrderHistoryViewAllActivity.class);
        RecyclerView orders = screen.findViewById(R.id.rvItems);
        assertTrue(texts(screen.findViewById(R.id.toolbar)).contains("Order History"));
        assertEquals(List.of("Order", "Total", "#1001", "$40", "#1002", "$15"), texts(orders));
    }

    /**
     * The tab switch loads the widgets from the backend, so this waits until rvWidgets exists and
     * has a laid out child before returning.
     */
    private static MainActivity reports() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_reports);
        StandIn.await(() -> main.findViewById(R.id.rvWidgets) != null
                && ((RecyclerView) main.findViewById(R.id.rvWidgets)).getChildCount() > 0);
        return main;
    }

    /** Taps View all on the dashboard tile at the position and opens the screen it starts. */
    private static Activity viewAll(int position, Class<? extends Activity> screen) {
        MainActivity main = reports();
        RecyclerView widgets = main.findViewById(R.id.rvWidgets);
        // Scrolling first lays out the tile at the position, since the holder lookup below gives
        // null for one off screen; idling lets that layout run.
        widgets.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        widgets.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.view_all).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // visible() attaches the window so views lay out and lists get children; the idle after it
        // runs work posted while the screen was created.
        Activity activity = Robolectric.buildActivity(screen, parcelled(intent)).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void pick(Spinner spinner, int position) {
        // setSelection alone leaves the listener unrun here; idling the main looper delivers the
        // pending selection before the test reads the screen.
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent as another activity receives it: through a parcel. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The position must be rewound to 0 after writing, or createFromParcel would start reading
        // at the end.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** The texts shown in the view and its children, in order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is GONE or INVISIBLE drops its whole subtree, so text on a hidden page or
        // section is not collected.
        if (view.getVisibility() != View.VISIBLE) return texts;
        // Blank TextViews are left out, so an empty label adds no entry to the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth-first in child order, so a header row gives its labels in
            // the order they sit in the layout, such as Name then Email.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
