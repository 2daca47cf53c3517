/*
 * Exercises linking and unlinking Facebook from the profile's settings and from
 * SocialAccountsActivity, with the SDK's login replaced by results fed back to the activity. Each
 * flow taps a view, checks that the next started activity is FacebookActivity, then delivers a
 * signed-in result built from that same intent. AppConfigManager is read to confirm the linked
 * state. The open, tap and text helpers come from ProfileTest, and the current access token is
 * cleared before each test because the SDK keeps it as static state.
 */
package com.renlenor.mybuilder.features.account_settings;

import static com.renlenor.mybuilder.features.profile.ProfileTest.open;
import static com.renlenor.mybuilder.features.profile.ProfileTest.tap;
import static com.renlenor.mybuilder.features.profile.ProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.Profile;
import com.facebook.login.LoginResults;
import com.renlenor.mybuilder.R;
import com.renlenor.mybuilder.data.managers.AppConfigManager;
import com.renlenor.mybuilder.features.profile.ProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    @Before
    public void signedOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private static Intent login(Activity activity) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started
        // activity can be checked only once; any activity other than FacebookActivity gives null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(FacebookActivity.class.getName()) ? next : null;
    }

    /** Delivers the signed-in result Facebook's login would return for the activity's hand-off. */
    private static void signIn(Activity activity) {
        Intent handOff = login(activity);
        // The result answers the same intent that started the login; the token carries user id 42
        // and the email permission.
        shadowOf(activity).receiveResult(handOff, Activity.RESULT_OK, LoginResults.signedIn(handOff, new AccessToken(
                "token", "0000000000", "42", Collections.singleton("email"), null, null, AccessTokenSource.WEB_VIEW, null, null, null)));
    }

    private static SocialAccountsActivity socialAccounts(Intent intent) {
        // Pressing back right after setup brings up the link prompt, or finishes the activity when
        // the prompt is turned off.
        SocialAccountsActivity social = Robolectric.buildActivity(SocialAccountsActivity.class, intent).setup().get();
        social.onBackPressed();
        return social;
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling the main looper runs the work the click posted before the test checks the
        // outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void facebookRowIsHiddenWhenFacebookIsDisabled() {
        // open with a key and value sets facebook_enabled to false before the profile opens.
        ProfileActivity profile = open("facebook_enabled", "false");
        assertEquals(View.GONE, tap(profile, R.id.llSettingsContainer).findViewById(R.id.facebook_row).getVisibility());
    }

    @Test
    public void settingsLinkFacebookThenOpenItsSettingsAndUnlink() {
        ProfileActivity profile = open();
        View settings = tap(profile, R.id.llSettingsContainer);
        assertEquals("Not linked", text(settings, R.id.facebook_status));

        tap(profile, R.id.facebook_row);
        signIn(profile);
        assertEquals("Linked", text(settings, R.id.facebook_status));
        assertTrue(AppConfigManager.getInstance().isFacebookLoggedIn());

        // With a current profile, the Facebook row opens a panel that greets the user by full
        // name.
        Profile.setCurrentProfile(new Profile("42", "Ann", null, "Lee", "Ann Lee", null));
        assertEquals("Connected as Ann Lee", text(tap(profile, R.id.facebook_row), R.id.connected_txt));
        tap(profile, R.id.unlink_btn);
        assertEquals("Not linked", text(settings, R.id.facebook_status));
        assertFalse(AppConfigManager.getInstance().isFacebookLoggedIn());
        // Once unlinked, tapping the row starts the Facebook login again.
        tap(profile, R.id.facebook_row);
        assertTrue(login(profile) != null);
    }

    @Test
    public void shareOptionsLinkFacebook() {
        ProfileActivity profile = open();
        tap(profile, R.id.llShareOptionsContainer);
        SocialAccountsActivity social = Robolectric.buildActivity(SocialAccountsActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        assertEquals("Link Facebook", text(social.getWindow().getDecorView(), R.id.facebook_button));

        social.findViewById(R.id.facebook_button).performClick();
        signIn(social);
        assertTrue(AppConfigManager.getInstance().isFacebookLoggedIn());
        // A successful link finishes the activity.
        assertTrue(social.isFinishing());
    }

    @Test
    public void backFromShareOptionsAsksWhetherToLink() {
        Intent intent = SocialAccountsActivity.createIntent(open());
        SocialAccountsActivity declined = socialAccounts(intent);
        // Declining the prompt finishes the activity; accepting keeps it open and starts the
        // login.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(declined.isFinishing());

        SocialAccountsActivity accepted = socialAccounts(intent);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(accepted.isFinishing());
        assertTrue(login(accepted) != null);

        // With the prompt turned off, back finishes at once, and the flag reads true again
        // afterwards.
        AppConfigManager.getInstance().shouldShowSocialDialog(false);
        assertTrue(socialAccounts(intent).isFinishing());
        assertTrue(AppConfigManager.getInstance().shouldShowSocialDialog());
    }
}
