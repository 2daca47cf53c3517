/*
 * Gives the user's details and feature flags straight from the app settings on each call, and
 * stores a custom profile field through the backend. It keeps the sync state and the feed badge
 * count in the private shared preferences named by AppConfigManager.PREFERENCES. The preference
 * writes use apply(), which updates the in-memory values at once and writes to disk in the
 * background.
 */
package com.renlenor.mybuilder.data.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.renlenor.mybuilder.App;

import io.reactivex.schedulers.Schedulers;

/** The signed-in user as the settings describe them, and the user's sync state. */
public class UserManager {

    private static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences(AppConfigManager.PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getSiteId() {
        return AppConfigManager.getInstance().getSetting("site_id");
    }

    public static String getDisplayName() {
        return AppConfigManager.getInstance().getSetting("display_name");
    }

    public static String getAvatarHttps() {
        return AppConfigManager.getInstance().getSetting("avatar_https");
    }

    public static boolean isLearnEnabled() {
        return AppConfigManager.getInstance().getFlag("learn_enabled");
    }

    public static boolean isContactsEnabled() {
        return AppConfigManager.getInstance().getFlag("contacts_enabled");
    }

    /** Stores a custom field (e.g. the learn progress' "user_uuid") on the user's profile. */
    public static void changeCustomField(String key, String value) {
        // Subscribed on the IO scheduler, so it returns at once; the answer is dropped and a
        // failure is only printed.
        App.getApiManager().getApiService().changeCustomField(key, value)
                .subscribeOn(Schedulers.io())
                .subscribe(answer -> { }, Throwable::printStackTrace);
    }

    public static void setSyncCompleted(boolean completed) {
        prefs().edit().putBoolean("sync_completed", completed).apply();
    }

    public static void setSyncProgress(int progress) {
        prefs().edit().putInt("sync_progress", progress).apply();
    }

    public static void increaseFeedBadgeNumber() {
        // A missing count reads as 0, so the first call stores 1.
        prefs().edit().putInt("feed_badge_number", prefs().getInt("feed_badge_number", 0) + 1).apply();
    }
}
