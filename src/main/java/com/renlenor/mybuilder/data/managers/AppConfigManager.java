package com.renlenor.mybuilder.data.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renlenor.mybuilder.App;
import com.renlenor.mybuilder.R;

import java.io.InputStreamReader;

/**
 * The app's settings: the file shipped in res/raw/settings.json, where a value stored under the
 * same key in the "settings" preferences overrides it (that is how runs point the hosts at a
 * stand-in), and the app's own flags kept in those preferences.
 */
public class AppConfigManager {

    public static final String PREFERENCES = "settings";

    private static AppConfigManager instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final JsonObject shipped;

    /** The LMS bucket and its keys (settings key "lms_config"). */
    public static class LmsConfig {
        public String bucket;
        public String access_key;
        public String secret_key;
    }

    /** Where added videos are uploaded (settings key "nfusz_data"). */
    public static class NfuszData {
        public String bucket;
        public String baseUrl;
        public String accessKey;
        public String secretKey;
    }

    private AppConfigManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        shipped = JsonParser.parseReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.settings))).getAsJsonObject();
    }

    public static synchronized AppConfigManager getInstance() {
        if (instance == null || instance.context != App.getInstance()) {
            instance = new AppConfigManager(App.getInstance());
        }
        return instance;
    }

    /** The setting's text: the override when there is one, else the shipped value (objects as JSON). */
    public String getSetting(String key) {
        String override = prefs.getString(key, null);
        if (override != null) return override;
        JsonElement value = shipped.get(key);
        if (value == null || value.isJsonNull()) return null;
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    public <T> T getSetting(String key, Class<T> type) {
        String value = getSetting(key);
        return value == null ? null : new Gson().fromJson(value, type);
    }

    public boolean getFlag(String key) {
        return Boolean.parseBoolean(getSetting(key));
    }

    private void setFlag(String key, boolean value) {
        prefs.edit().putString(key, String.valueOf(value)).apply();
    }

    public static String BACKEND_URL() {
        return getInstance().getSetting("backend_url");
    }

    public static String MARKET_ID() {
        return getInstance().getSetting("market_id");
    }

    public static String MEDIA_LANGUAGE_ID() {
        return getInstance().getSetting("media_language_id");
    }

    public static String MARKET_URL() {
        return getInstance().getSetting("market_url");
    }

    public static boolean RESET_LANGUAGE() {
        return getInstance().getFlag("reset_language");
    }

    public static void RESET_DATA(boolean reset) {
        getInstance().setFlag("reset_data", reset);
    }

    public LmsConfig getLmsConfig() {
        return getSetting("lms_config", LmsConfig.class);
    }

    public NfuszData getNfuszData() {
        return getSetting("nfusz_data", NfuszData.class);
    }

    public String getUserUUID() {
        return getSetting("user_uuid");
    }

    public void setUserUUID(String uuid) {
        prefs.edit().putString("user_uuid", uuid).apply();
    }

    public boolean isRefreshNewsFeed() {
        return getFlag("refresh_news_feed");
    }

    public void setRefreshNewsFeed(boolean refresh) {
        setFlag("refresh_news_feed", refresh);
    }

    public boolean isContactsSyncNotNow() {
        return getFlag("contacts_sync_not_now");
    }

    public boolean isFacebookEnabled() {
        return getFlag("facebook_enabled");
    }

    public boolean isFacebookLoggedIn() {
        return getFlag("facebook_logged_in");
    }

    public void setFacebookLoggedIn(boolean loggedIn) {
        setFlag("facebook_logged_in", loggedIn);
    }

    public boolean shouldShowSocialDialog() {
        return getFlag("show_social_dialog");
    }

    public void shouldShowSocialDialog(boolean show) {
        setFlag("show_social_dialog", show);
    }
}
