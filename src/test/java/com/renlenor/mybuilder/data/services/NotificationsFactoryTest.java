/*
 * Checks how NotificationsFactory handles Pushwoosh push messages. It posts the notification
 * itself instead of returning one, and sets the text from the push title. A tap opens MainActivity
 * with the push link as its data, and a feed announcement raises the feed badge count kept in the
 * app's preferences.
 */
package com.renlenor.mybuilder.data.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pushwoosh.notification.PushMessage;
import com.renlenor.mybuilder.R;
import com.renlenor.mybuilder.data.managers.AppConfigManager;
import com.renlenor.mybuilder.features.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationsFactoryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Hands the push to the factory; answers the notification it posted. */
    private Notification push(String title, String link) {
        // The title goes under key title and the link under key l; a null title leaves the title
        // key out, to reach the fallback text.
        Bundle data = new Bundle();
        if (title != null) data.putString("title", title);
        data.putString("l", link);
        // onGenerateNotification answers null, so the posted notification is read back from the
        // NotificationManager under id 999.
        assertNull(new NotificationsFactory().onGenerateNotification(new PushMessage(data)));
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(999);
    }

    private int badge() {
        return app.getSharedPreferences(AppConfigManager.PREFERENCES, 0).getInt("feed_badge_number", 0);
    }

    @Test
    public void pushPostsANotificationWhoseTapOpensTheLink() {
        Notification shown = push("New tools are in", "https://example.org/assets?asset_id=4");
        assertEquals("New tools are in", shadowOf(shown).getContentText().toString());
        assertEquals(2131689477, R.raw.notification_sound);
        Intent[] opened = shadowOf(shown.contentIntent).getSavedIntents();
        // The content PendingIntent can hold several intents; the last is the activity opened on
        // top.
        Intent main = opened[opened.length - 1];
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Uri.parse("https://example.org/assets?asset_id=4"), main.getData());
        // An assets link leaves the feed badge at its default 0.
        assertEquals(0, badge());
    }

    @Test
    public void untitledAnnouncementBumpsTheFeedBadge() {
        Notification shown = push(null, "https://example.org/feed?message_type=announcement");
        // Without a title the text falls back to the deep_link_no_title string, and the feed
        // announcement link takes the badge from 0 to 1.
        assertEquals(app.getString(R.string.deep_link_no_title), shadowOf(shown).getContentText().toString());
        assertEquals(1, badge());
    }
}
