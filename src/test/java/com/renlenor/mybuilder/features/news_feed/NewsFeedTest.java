/*
 * Drives the news feed screen through Robolectric against pages that StandIn serves from a
 * temporary directory. The tests check paging, tabs, empty and error states, refresh, the kind
 * filter and the screen each item opens. The directory is created and handed to StandIn once per
 * class. It is then emptied and refilled from the "feed" resources before every test, so a test
 * that deletes or rewrites a page leaves nothing behind for the next one. Each test builds its own
 * activity, then waits with StandIn.await and the title, tab and text helpers at the bottom until
 * the list reaches the expected state before asserting.
 */
package com.renlenor.mybuilder.features.news_feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.renlenor.mybuilder.R;
import com.renlenor.mybuilder.StandIn;
import com.renlenor.mybuilder.base.BaseActivity;
import com.renlenor.mybuilder.data.database.ContactsDbHelper;
import com.renlenor.mybuilder.data.managers.AppConfigManager;
import com.renlenor.mybuilder.data.remote.ContactDetail;
import com.renlenor.mybuilder.features.asset_detail.AssetDetailActivity;
import com.renlenor.mybuilder.features.contacts.ContactDetailActivity;
import com.renlenor.mybuilder.features.custom_reminders.ReminderListActivity;
import com.renlenor.mybuilder.features.main.MainActivity;
import com.renlenor.mybuilder.features.profile.ProfileActivity;
import com.renlenor.mybuilder.features.samples.SendSampleActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/** The Feed tab against the pages in test resources "feed" (a fresh copy for each test, served by the stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class NewsFeedTest {

    /**
     * Titles the All tab shows once every page of the "feed" resources has loaded, in list order.
     * Tests compare whole lists, so count and order must both match, and the filter and tap tests
     * rely on index 0 being the announcement and index 4 the sample request.
     */
    private static final List<String> ALL = List.of("Spring event", "Ann viewed your video", "New tool: Welcome",
            "Goes well with Welcome", "Sample request", "Follow up with Ann");
    /**
     * Root directory that StandIn serves. It is static because StandIn is started on it once per
     * class, while feed() replaces its contents before each test.
     */
    private static Path data;

    @BeforeClass
    public static void backend() throws Exception {
        // The directory starts empty; feed() fills it before the first test runs.
        data = Files.createTempDirectory("feed");
        StandIn.start(data.toFile());
    }

    @Before
    public void feed() throws Exception {
        // Resolving the resource through a URI only works while the "feed" folder sits as plain
        // files on disk.
        Path from = Paths.get(NewsFeedTest.class.getResource("/feed").toURI());
        try (Stream<Path> old = Files.walk(data)) {
            // Reverse path order visits children before their parent directories, so each
            // directory is already empty when it is deleted. The filter keeps the root itself,
            // which StandIn goes on serving.
            old.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(data)).forEach(p -> p.toFile().delete());
        }
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk yields each directory before its contents, so every target directory
            // exists before files are copied into it.
            for (Path file : (Iterable<Path>) files::iterator) {
                // For the root, relativize gives an empty path, so to is data itself, and
                // createDirectories accepts the existing directory. Resolving the relative path as
                // a string also works when the two paths belong to different file systems.
                Path to = data.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) Files.createDirectories(to);
                else Files.copy(file, to);
            }
        }
    }

    @Test
    public void feedShowsEveryPageAndStopsAfterTheLast() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.await(() -> titles(main).equals(ALL));
        // With all six titles shown, the adapter's loader must report no further page; otherwise
        // the list would keep asking for more after the last one.
        assertFalse(((FeedAdapter) list(main).getAdapter()).getLoader().canLoadMore());
        assertEquals(View.GONE, main.findViewById(R.id.news_feed_loading).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.news_feed_empty).getVisibility());
        // The main feed offers three tabs, while a single user's feed offers only the first two.
        assertEquals(List.of("All", "Reminders", "Social"), tabs(main));
    }

    @Test
    public void aThemeWithoutAnAccentColourShowsTheFeed() throws Exception {
        // The field is private, so reflection is the only way to edit the shipped config. The key
        // is removed from the singleton before the activity is built, so the theme is read without
        // an accent colour.
        Field shipped = AppConfigManager.class.getDeclaredField("shipped");
        shipped.setAccessible(true);
        ((JsonObject) shipped.get(AppConfigManager.getInstance())).remove("m_accent_color");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.await(() -> titles(main).equals(ALL));
    }

    @Test
    public void tabsShowRemindersAndSocialPostsOrTheirEmptyState() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.await(() -> titles(main).equals(ALL));
        TabLayout tabs = main.findViewById(R.id.news_feed_tab_layout);

        tabs.getTabAt(1).select();
        // The Reminders tab narrows the same feed to two of ALL's titles. The Social tab shows a
        // post that is absent from ALL, so it comes from its own page.
        StandIn.await(() -> titles(main).equals(List.of("New tool: Welcome", "Sample request")));
        tabs.getTabAt(2).select();
        StandIn.await(() -> titles(main).equals(List.of("Bo shared a post")));
        tabs.getTabAt(0).select();
        StandIn.await(() -> titles(main).equals(ALL));

        // Deleting the social page after one activity has loaded forces a fresh activity to fetch
        // it again and find nothing. The wait is on the spinner, not on an empty list, because the
        // list is also empty while a page is still loading.
        Files.delete(data.resolve("api/feed/social/page-1.json"));
        Activity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.await(() -> titles(other).equals(ALL));
        ((TabLayout) other.findViewById(R.id.news_feed_tab_layout)).getTabAt(2).select();
        StandIn.await(() -> other.findViewById(R.id.news_feed_loading).getVisibility() == View.GONE);
        assertEmpty(other, "No posts yet", "Check back later, or pull down to refresh.");
    }

    @Test
    public void pullToRefreshReloadsTheFirstPageWithItsSounds() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.await(() -> titles(main).equals(ALL));
        // Page 1 now holds one item. After the refresh, that item takes the place of the first
        // four titles, and the last two follow as before.
        Files.write(data.resolve("api/feed/page-1.json"),
                "[{\"id\": \"9\", \"type\": 126, \"title\": \"Summer event\"}]".getBytes(StandardCharsets.UTF_8));

        // Called directly, as a swipe would. The spinner must be on at once and off only after the
        // new titles arrive.
        feed(main).onRefresh();
        SwipeRefreshLayout swipe = main.findViewById(R.id.news_feed_swipe_refresh_layout);
        assertTrue(swipe.isRefreshing());
        StandIn.await(() -> titles(main).equals(List.of("Summer event", "Sample request", "Follow up with Ann")));
        assertFalse(swipe.isRefreshing());
        // Checks the vibration length that the refresh requested from the system vibrator.
        assertEquals(50, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void userFeedIsTheUsersWithBackArrowNoFilterAndItsEmptyStates() {
        Activity user = userFeed("u7");
        StandIn.await(() -> titles(user).equals(List.of("Bo joined")));
        assertEquals(List.of("All", "Reminders"), tabs(user));
        // INVISIBLE rather than GONE: the filter button keeps its place in the toolbar but cannot
        // be used on a user's feed.
        assertEquals(View.INVISIBLE, user.findViewById(R.id.edit_view).getVisibility());
        assertNotNull(((Toolbar) user.findViewById(R.id.news_feed_toolbar)).getNavigationIcon());

        ((TabLayout) user.findViewById(R.id.news_feed_tab_layout)).getTabAt(1).select();
        StandIn.await(() -> titles(user).isEmpty());
        // A user's feed uses empty texts of its own: the Reminders tab names reminders, while the
        // All tab of a user with no pages, checked below, reads "No notifications yet".
        assertEmpty(user, "No reminders", "Reminders of your contacts show here.");

        Activity nobody = userFeed("u8");
        StandIn.await(() -> nobody.findViewById(R.id.news_feed_loading).getVisibility() == View.GONE);
        assertEmpty(nobody, "No notifications yet", "Check back later, or pull down to refresh.");
    }

    @Test
    public void aPageThatFailsShowsTheErrorAndStopsTheSpinner() throws Exception {
        Files.createDirectories(data.resolve("api/users/u9/feed"));
        // A JSON object where a list is expected makes the page fail. The spinner must still hide,
        // and a toast reports the error.
        Files.write(data.resolve("api/users/u9/feed/page-1.json"), "{\"not\": \"a list\"}".getBytes(StandardCharsets.UTF_8));
        Activity user = userFeed("u9");
        StandIn.await(() -> user.findViewById(R.id.news_feed_loading).getVisibility() == View.GONE);
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filterLeavesOutTheKindsUncheckedThere() {
        // The controller is kept so the main screen can be paused while the filter screen is in
        // front and resumed afterwards, as when returning from another activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity main = controller.get();
        StandIn.await(() -> titles(main).equals(ALL));
        main.findViewById(R.id.edit_view).performClick();
        Intent filter = shadowOf(main).getNextStartedActivity();
        assertEquals(FilterFeedActivity.class.getName(), filter.getComponent().getClassName());
        controller.pause();

        Activity screen = Robolectric.buildActivity(FilterFeedActivity.class, filter).setup().get();
        // The first checkbox is the announcements kind. Clicking it unchecks it, which the final
        // assertion relies on.
        CheckBox announcements = (CheckBox) ((LinearLayout) screen.findViewById(R.id.llFeedKinds)).getChildAt(0);
        assertEquals("Announcements", announcements.getText().toString());
        announcements.performClick();
        screen.finish();

        controller.resume();
        // Resuming re-reads the filter, so the feed drops "Spring event" and shows ALL's last five
        // titles, indexes 1 to 5.
        StandIn.await(() -> titles(main).equals(ALL.subList(1, 6)));
    }

    @Test
    public void eachTypeOfItemOpensItsScreen() {
        // The contact has local id "5" and backend id 42. The sample intent carries 42, and the
        // contact screen joins the local phone and the backend phone with a newline.
        ContactsDbHelper.saveContact(new ContactDetail("5", "Ann Lee", List.of("555-0100"), List.of("ann@example.org"),
                0, 42, Map.of("phone1", "555-0199"), Map.of("email1", "ann@example.org")));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.await(() -> titles(main).equals(ALL));

        // Positions 0 to 5 follow ALL's order. Each tap returns the started intent, which is then
        // used to build the opened screen.
        Intent announcement = tap(main, 0, AnnouncementDetailActivity.class);
        assertEquals("Join us on May 5 for the spring event.", messageOf(announcement, AnnouncementDetailActivity.class));
        Intent interactions = tap(main, 1, InteractionListActivity.class);
        assertEquals("Ann Lee watched Welcome twice.", messageOf(interactions, InteractionListActivity.class));
        assertEquals("asset_3", tap(main, 2, AssetDetailActivity.class).getStringExtra(AssetDetailActivity.ARG_ASSET_ID));
        assertEquals("asset_4", tap(main, 3, AssetDetailActivity.class).getStringExtra(AssetDetailActivity.ARG_ASSET_ID));

        Intent sample = tap(main, 4, SendSampleActivity.class);
        assertEquals("myship_asset_7", sample.getStringExtra("sample_extra"));
        assertEquals("42", sample.getStringExtra("detail_contact_id"));

        Activity contact = Robolectric.buildActivity(ContactDetailActivity.class, tap(main, 5, ContactDetailActivity.class)).setup().get();
        assertEquals("Ann Lee", text(contact, R.id.tvContactName));
        assertEquals("555-0100\n555-0199", text(contact, R.id.tvContactPhones));
        assertEquals("ann@example.org", text(contact, R.id.tvContactEmails));
    }

    @Test
    public void sendSampleShowsTheAssetAndContactAndPostsTheRequest() throws Exception {
        // Backend id 42 is what the sample request must carry as its contact_id.
        ContactsDbHelper.saveContact(new ContactDetail("5", "Ann Lee", List.of(), List.of(), 0, 42, Map.of(), Map.of()));
        // The intent carries the same extras that the feed's sample item passes on.
        Intent intent = new Intent().putExtra("sample_extra", "myship_asset_7").putExtra("detail_contact_id", "42");
        Activity screen = Robolectric.buildActivity(SendSampleActivity.class, intent).setup().get();
        StandIn.await(() -> text(screen, R.id.tvSampleTitle).equals("Sample kit"));
        assertEquals("Ann Lee", text(screen, R.id.tvSampleContact));

        screen.findViewById(R.id.bSendSample).performClick();
        // The screen finishes once the request has been sent; only then are the toast and the file
        // that StandIn stored checked.
        StandIn.await(screen::isFinishing);
        assertEquals("Sample sent", ShadowToast.getTextOfLatestToast());
        String request = new String(Files.readAllBytes(data.resolve("api/samples/1.json")), StandardCharsets.UTF_8);
        assertTrue(request, request.contains("\"asset_id\":\"myship_asset_7\"") && request.contains("\"contact_id\":\"42\""));
    }

    @Test
    public void toolbarOpensProfileAndRemindersAndARequestedRefreshRunsOnceOnResume() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity main = controller.get();
        StandIn.await(() -> titles(main).equals(ALL));
        main.findViewById(R.id.bProfile).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Runs any work left queued by the first click before the second button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.reminder_view).performClick();
        assertEquals(ReminderListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A refresh requested through the config flag runs on the next resume. The flag is cleared
        // at once, so a second resume would not refresh again.
        AppConfigManager.getInstance().setRefreshNewsFeed(true);
        controller.pause().resume();
        assertFalse(AppConfigManager.getInstance().isRefreshNewsFeed());
        assertTrue(((SwipeRefreshLayout) main.findViewById(R.id.news_feed_swipe_refresh_layout)).isRefreshing());
        // Waits for the refresh to end, so that no load is still running when the test finishes.
        StandIn.await(() -> !((SwipeRefreshLayout) main.findViewById(R.id.news_feed_swipe_refresh_layout)).isRefreshing());
    }

    /**
     * Hosts a NewsFeedFragment for one user in a plain BaseActivity. commitNow makes the
     * fragment's views exist when this returns, and returning the host lets the helpers find those
     * views by id.
     */
    private static Activity userFeed(String userId) {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, NewsFeedFragment.newInstance(userId)).commitNow();
        return host;
    }

    private static NewsFeedFragment feed(Activity main) {
        // Relies on the feed fragment being the one in MainActivity's container when the screen
        // starts.
        return (NewsFeedFragment) ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps the list's item at this position; answers the intent it started, checked to open this screen. */
    private static Intent tap(Activity main, int position, Class<? extends Activity> screen) {
        // getChildAt counts laid-out rows only. The tall screen set in @Config keeps all six rows
        // laid out, so a position equals an index in ALL.
        list(main).getChildAt(position).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String messageOf(Intent intent, Class<? extends Activity> screen) {
        // Builds the screen from the tapped intent and reads the message it shows.
        return text(Robolectric.buildActivity(screen, intent).setup().get(), R.id.tvFeedMessage);
    }

    private static void assertEmpty(Activity activity, String title, String subtitle) {
        // The empty view is checked first, so a wrong title or subtitle cannot pass while the view
        // itself is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.news_feed_empty).getVisibility());
        assertEquals(title, text(activity, R.id.empty_title));
        assertEquals(subtitle, text(activity, R.id.empty_subtitle));
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.news_feed_recycler_view);
    }

    /**
     * Collects titles from laid-out rows only, so a shorter screen would report fewer titles than
     * have loaded.
     */
    private static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) titles.add(text(list.getChildAt(i), R.id.tvFeedTitle));
        return titles;
    }

    private static List<String> tabs(Activity activity) {
        TabLayout tabs = activity.findViewById(R.id.news_feed_tab_layout);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) names.add(tabs.getTabAt(i).getText().toString());
        return names;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Overload for list rows, which are views rather than activities.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
