/*
 * Tests the Tools tab's sorting and tag filter, the sort choices of other sections, the asset
 * detail's edit button, the Facebook share and its report, and the Messenger fallback. StandIn
 * serves a fresh copy of the "tools" resources. backendData and detail are public so that
 * ShareTest can reuse the same data and open the detail the same way. The tall @Config screen
 * keeps every row laid out, which the row helpers rely on.
 */
package com.renlenor.mybuilder.features.view_all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.internal.NativeProtocol;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renlenor.mybuilder.R;
import com.renlenor.mybuilder.StandIn;
import com.renlenor.mybuilder.data.remote.AssetSection;
import com.renlenor.mybuilder.features.asset_detail.AssetDetailActivity;
import com.renlenor.mybuilder.features.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

/** The Tools tab, the asset detail and its Facebook shares, against the assets of test resources "tools". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ToolsTest {

    private static File data;

    @BeforeClass
    public static void backend() throws Exception {
        data = backendData();
        StandIn.start(data);
    }

    /** A copy of the stand-in's data in test resources "tools", so that what the app sends stays out of them. */
    public static File backendData() throws Exception {
        Path from = Paths.get(ToolsTest.class.getResource("/tools").toURI());
        Path to = Files.createTempDirectory("tools");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // The walk's first path is the root, which maps onto the temporary directory that
                // already exists. REPLACE_EXISTING lets that copy succeed instead of throwing
                // FileAlreadyExistsException. Parents come before children, so each file's
                // directory exists first.
                Files.copy(file, to.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return to.toFile();
    }

    /** Opens the asset's detail (with the contact, when not null) as the app does. */
    public static AssetDetailActivity detail(String assetId, String contactId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The detail is opened through the app's own starter, and the intent it starts builds the
        // screen, so the extras are the ones the app really sends.
        AssetDetailActivity.openDetailsActivity(host, assetId, contactId, 0);
        AssetDetailActivity detail = Robolectric.buildActivity(AssetDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().visible().get();
        // The title arrives from StandIn after setup, so the method waits until it is non-empty.
        StandIn.await(() -> text(detail, R.id.asset_title).length() > 0);
        return detail;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    /** The titles of the list's rows (the asset list's, or the filter lists'). */
    private static List<String> rows(RecyclerView list, int titleId) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(titleId)).getText().toString());
        }
        return rows;
    }

    private static List<String> assets(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rvAssets);
        // Before the tools list exists, this gives an empty list, so an await on its size keeps
        // polling instead of throwing.
        return list == null ? Collections.emptyList() : rows(list, R.id.asset_title);
    }

    private static void tap(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out. Idling
        // afterwards lets the re-sort or the started activity take effect.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean checked(RecyclerView list, int position) {
        return ((RadioButton) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.button)).isChecked();
    }

    private static void openFilters(Activity activity) {
        activity.findViewById(R.id.filter_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void toolsTabSortsByTypeDateOrTitleAndFiltersByTag() {
        MainActivity main = main();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_tools);
        StandIn.await(() -> assets(main).size() == 3);
        // The default sort, by tool type, puts "Catalog" first.
        assertEquals(List.of("Catalog", "Autumn brochure", "Spring video"), assets(main));

        openFilters(main);
        RecyclerView sort = main.findViewById(R.id.rvSort);
        RecyclerView tags = main.findViewById(R.id.rvTags);
        assertEquals(List.of("Tool type", "Chronological", "Alphabetical"), rows(sort, R.id.title));
        assertTrue(checked(sort, 0));
        tap(sort, 1);
        // Chronological order puts "Catalog" last. Alphabetical order then gives A, C, S, and the
        // radio button follows the choice.
        assertEquals(List.of("Autumn brochure", "Spring video", "Catalog"), assets(main));
        tap(sort, 2);
        assertEquals(List.of("Autumn brochure", "Catalog", "Spring video"), assets(main));
        assertTrue(checked(sort, 2));

        assertEquals(List.of("All tags", "Catalog", "Promo", "Spring"), rows(tags, R.id.title));
        assertTrue(checked(tags, 0));
        // Tag index 2 is "Promo", which keeps the brochure and the video. "All tags" at index 0
        // restores all three assets.
        tap(tags, 2);
        assertEquals(List.of("Autumn brochure", "Spring video"), assets(main));
        assertTrue(checked(tags, 2));
        tap(tags, 0);
        assertEquals(3, assets(main).size());
    }

    @Test
    public void otherSectionsSortOnlyByDateOrTitle() {
        MainActivity main = main();
        Bundle args = new Bundle();
        // A "website" section shown in the container replaces the Tools tab. Only the date and
        // title sorts are offered, and chronological is the default.
        args.putString("category_type", "website");
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container,
                ViewAllAssetsFragment.Companion.newInstanceViewModel(AssetSection.createFrom("panel", "Websites"), args)).commitNow();
        StandIn.await(() -> assets(main).size() == 2);
        assertEquals("Websites", main.getTitle().toString());
        assertEquals(List.of("Zeta page", "Alpha page"), assets(main));

        openFilters(main);
        RecyclerView sort = main.findViewById(R.id.rvSort);
        assertEquals(List.of("Chronological", "Alphabetical"), rows(sort, R.id.title));
        assertTrue(checked(sort, 0));
        tap(sort, 1);
        assertEquals(List.of("Alpha page", "Zeta page"), assets(main));
    }

    @Test
    public void anAssetOpensItsDetailWithEditOnlyForItsEditors() {
        MainActivity main = main();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_tools);
        StandIn.await(() -> assets(main).size() == 3);
        // Under the default sort, position 2 is "Spring video".
        tap(main.findViewById(R.id.rvAssets), 2);
        AssetDetailActivity detail = Robolectric.buildActivity(AssetDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible().get();
        StandIn.await(() -> text(detail, R.id.asset_title).equals("Spring video"));
        assertEquals("Our spring range in one minute.", text(detail, R.id.asset_description));
        assertEquals("Spring video", detail.getTitle().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.asset_edit).getVisibility());

        // Asset "3" opened on its own shows no edit button.
        assertEquals(View.GONE, detail("3", null).findViewById(R.id.asset_edit).getVisibility());
    }

    @Test
    public void facebookShareOfTheLinkIsReportedWithThePostsMessage() throws Exception {
        // A current token with user id "42" lets the share go ahead, and that id appears as
        // fb_user_id in the report.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "0000000000", "42", Collections.singleton("email"),
                null, null, AccessTokenSource.WEB_VIEW, null, null, null));
        // Android grants the manifest's INTERNET permission when the app is installed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        AssetDetailActivity detail = detail("1", null);
        detail.findViewById(R.id.share_facebook).performClick();
        Intent[] handOff = new Intent[1];
        // Uses the same one-element array as in ShareTest, so the lambda can keep the started
        // intent.
        StandIn.await(() -> (handOff[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(FacebookActivity.class.getName(), handOff[0].getComponent().getClassName());
        assertEquals("https://share.example.org/s/spring-video",
                NativeProtocol.getMethodArgumentsFromIntent(handOff[0]).getBundle("params").getString("link"));

        Bundle posted = new Bundle();
        posted.putString("postId", "99");
        // The result is replayed as the Facebook screen would return it, with post id "99". The
        // app then reports the post to StandIn, which stores the report where the test waits for
        // it.
        shadowOf(detail).receiveResult(handOff[0], Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(handOff[0], posted, null));
        File report = new File(data, "api/facebook/compliance/1.json");
        StandIn.await(report::isFile);
        String json = new String(Files.readAllBytes(report.toPath()));
        assertTrue(json, json.contains("\"fb_user_id\":\"42\"") && json.contains("\"post_id\":\"99\"")
                && json.contains("\"message\":\"Look at our spring range\""));
    }

    @Test
    public void messengerMissingOpensItsStorePageOrSaysSo() {
        AssetDetailActivity detail = detail("1", null);
        detail.findViewById(R.id.share_messenger).performClick();
        // Nothing resolves the store link yet, so the first tap can only show the toast.
        StandIn.await(() -> "Install Messenger to send this.".equals(ShadowToast.getTextOfLatestToast()));

        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.orca"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.store";
        info.activityInfo.name = "Store";
        // Registering a resolver for the store page makes the second tap open it instead of
        // showing the toast.
        shadowOf(detail.getPackageManager()).addResolveInfoForIntent(store, info);
        detail.findViewById(R.id.share_messenger).performClick();
        Intent[] started = new Intent[1];
        StandIn.await(() -> (started[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(store.getData(), started[0].getData());
    }
}
