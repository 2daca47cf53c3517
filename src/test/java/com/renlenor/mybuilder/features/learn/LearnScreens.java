package com.renlenor.mybuilder.features.learn;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.renlenor.mybuilder.R;
import com.renlenor.mybuilder.StandIn;
import com.renlenor.mybuilder.features.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Comparator;
import java.util.stream.Stream;

/** Test helpers of the learn screens: the stand-in's learn data, the Learn tab and its lists. */
final class LearnScreens {

    /** The LMS bucket's folder in the stand-in's data. */
    static File bucket(File data) {
        // Uploads to the LMS bucket land in this folder under the data folder given to StandIn.
        return new File(data, "s3/renlenor-learn");
    }

    /** Fills the stand-in's data folder afresh with the learn catalogue of src/test/resources/learn. */
    static void reset(File data) throws IOException, URISyntaxException {
        // The folder itself is removed too. The copy below recreates it.
        if (data.exists()) {
            try (Stream<Path> old = Files.walk(data.toPath())) {
                // Reverse order puts every path after its children, so each directory is already
                // empty when File.delete reaches it.
                old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        // Paths.get on a resource URI works only while the test resources are plain folders.
        // Inside a jar it would need a file system of its own.
        Path from = Paths.get(LearnScreens.class.getResource("/learn").toURI());
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk yields a directory before its contents, so each folder exists before
            // files are copied into it. The root relativizes to "", which resolves to the data
            // folder itself.
            for (Path p : (Iterable<Path>) files::iterator) {
                // The relative path is passed as a string, so the two paths need not share a file
                // system provider.
                Path to = data.toPath().resolve(from.relativize(p).toString());
                // Files that already exist are overwritten rather than failing the copy.
                if (Files.isDirectory(p)) to.toFile().mkdirs();
                else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * JSON is written with single quotes, and each one becomes a double quote. "{'id':'1'}" is
     * stored as {"id":"1"}, so a value can't hold a literal apostrophe. Parent folders are created
     * as needed.
     */
    static void write(File file, String json) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.replace('\'', '"').getBytes());
    }

    /** The main screen opened with this intent and its Learn tab selected. */
    static MainActivity openLearn(Intent intent) {
        return learnTab(intent).get();
    }

    /** The same, as its controller, to pause and resume it. */
    static ActivityController<MainActivity> learnTab(Intent intent) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup().visible();
        // Selecting the item only queues the switch to Learn. The idle below lets that fragment
        // transaction run.
        main.get().<com.google.android.material.bottomnavigation.BottomNavigationView>findViewById(R.id.bottom_navigation)
                .setSelectedItemId(R.id.nav_learn);
        idle();
        return main;
    }

    static void idle() {
        // Runs main-looper tasks due within the next 50 ms of simulated time, not only those due
        // now. Later posts stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The screen the Learn tab shows over its paths, once it is the given kind. */
    static <T extends Fragment> T child(MainActivity main, Class<T> kind) {
        // current idles on every call, so each check sees transactions committed since the last
        // one.
        StandIn.await(() -> kind.isInstance(current(main)));
        return kind.cast(current(main));
    }

    /**
     * The Learn tab is the fragment in R.id.container, and its own child manager holds the screen
     * it shows.
     */
    private static Fragment current(MainActivity main) {
        idle();
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.container);
        return tab.getChildFragmentManager().findFragmentById(R.id.learnContainer);
    }

    /** The list's row at this position, once it is shown. */
    static View row(RecyclerView list, int position) {
        // Rows off screen have no view holder, so the list is scrolled first to make it bind this
        // row.
        list.scrollToPosition(position);
        StandIn.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The visible texts under the view, one a line. */
    static String texts(View view) {
        // A view that is not VISIBLE hides its whole subtree. A layout with TextViews "A" and a
        // gone "B" gives "A\n", in depth-first order.
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
