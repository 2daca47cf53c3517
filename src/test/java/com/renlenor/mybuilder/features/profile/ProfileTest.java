/*
 * Tests the profile screen's rows and the quick tips they open, using helpers that AvatarTest
 * shares. open writes settings before the activity is built, so the screen reads them when it is
 * created. tap and back idle the main looper, so fragment changes posted by a click or a back
 * press are done before anything is asserted.
 */
package com.renlenor.mybuilder.features.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renlenor.mybuilder.R;
import com.renlenor.mybuilder.features.account_settings.SocialAccountsActivity;
import com.renlenor.mybuilder.features.account_settings.UserSettingsFragment;
import com.renlenor.mybuilder.features.profile.awards.AwardsActivity;
import com.renlenor.mybuilder.features.settings.QuickTipsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Settings come as key, value pairs; an odd count would throw on the last key. commit writes
     * synchronously, so the values are stored before the activity reads them.
     */
    public static ProfileActivity open(String... settings) {
        SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
        for (int i = 0; i < settings.length; i += 2) prefs.putString(settings[i], settings[i + 1]);
        prefs.commit();
        return Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    /**
     * Returns the container view, so the caller reads whichever screen the click put there.
     */
    public static View tap(ProfileActivity profile, int id) {
        profile.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return profile.findViewById(R.id.container);
    }

    public static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Object back(ProfileActivity profile) {
        // Takes the shown fragment before going back, so the caller can check which screen the row
        // had opened.
        Object screen = profile.getSupportFragmentManager().findFragmentById(R.id.container);
        profile.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void eachRowOpensItsScreen() {
        ProfileActivity profile = open("display_name", "Ann Lee", "market_id", "7", "media_language_id", "3");
        assertEquals("Ann Lee", text(profile.findViewById(R.id.container), R.id.tvName));
        // With no learn_enabled setting, the awards row is shown.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.llAwardsContainer).getVisibility());

        assertEquals("Ann Lee", text(tap(profile, R.id.llMyInfoContainer), R.id.tvValues));
        back(profile);
        // Market and language ids are shown one per line, each after its label.
        assertEquals("Market: 7\nLanguage: 3", text(tap(profile, R.id.llMarketLanguageContainer), R.id.tvValues));
        back(profile);
        tap(profile, R.id.llQuickTipsContainer);
        assertTrue(back(profile) instanceof QuickTipsFragment);
        tap(profile, R.id.llSettingsContainer);
        assertTrue(back(profile) instanceof UserSettingsFragment);
        tap(profile, R.id.llShareOptionsContainer);
        assertEquals(SocialAccountsActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        tap(profile, R.id.llAwardsContainer);
        assertEquals(AwardsActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void awardsRowIsHiddenWhenLearnIsOffAndQuickTipsShowAndHideTheirTips() {
        // The setting is stored as the string "false", which is enough to hide the awards row.
        ProfileActivity profile = open("learn_enabled", "false");
        assertEquals(View.GONE, profile.findViewById(R.id.llAwardsContainer).getVisibility());
        View tips = tap(profile, R.id.llQuickTipsContainer);
        // titles and bodies are parallel arrays: each tip title is paired with the body at the
        // same index, which must start hidden and toggle on each tap.
        int[] titles = {R.id.feed, R.id.people, R.id.swipe, R.id.my_tool, R.id.brightool, R.id.learn};
        int[] bodies = {R.id.llFeedContainer, R.id.llPeopleContainer, R.id.llSwipeContainer, R.id.llToolsContainer,
                R.id.llBrightoolContainer, R.id.llLearnContainer};
        for (int i = 0; i < titles.length; i++) {
            View tip = tips.findViewById(bodies[i]);
            assertEquals(View.GONE, tip.getVisibility());
            tap(profile, titles[i]);
            assertEquals(View.VISIBLE, tip.getVisibility());
            tap(profile, titles[i]);
            assertEquals(View.GONE, tip.getVisibility());
        }
    }
}
