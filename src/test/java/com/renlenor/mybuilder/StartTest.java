/*
 * Checks that the splash screen hands a deep link on to MainActivity and finishes itself, and that
 * MainActivity, built from the intent it received, shows five bottom tabs with "Feed" first.
 */
package com.renlenor.mybuilder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renlenor.mybuilder.features.app_launch.SplashScreenActivity;
import com.renlenor.mybuilder.features.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheMainScreenWithItsTabs() {
        Uri link = Uri.parse("https://example.org/learn?path_id=7");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class,
                new Intent(Intent.ACTION_VIEW, link)).setup().get();

        // The next activity is recorded, not opened, so the test builds MainActivity itself from
        // that same intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The link must reach MainActivity unchanged as the intent data.
        assertEquals(link, next.getData());
        assertEquals(true, splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation);
        assertEquals(5, tabs.getMenu().size());
        // getTitle returns a CharSequence, so it is turned into a String before the comparison.
        assertEquals("Feed", tabs.getMenu().getItem(0).getTitle().toString());
    }
}
