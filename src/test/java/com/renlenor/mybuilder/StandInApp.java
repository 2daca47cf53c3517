package com.renlenor.mybuilder;

import android.content.Context;

import com.renlenor.mybuilder.data.managers.AppConfigManager;
import com.squareup.picasso.PicassoProvider;

/**
 * The app as runs and tests start it: when the system property "backend" names a stand-in
 * (http://localhost:port/), the settings' remote hosts are pointed at it before the app starts.
 */
public class StandInApp extends App {

    @Override
    public void onCreate() {
        String backend = System.getProperty("backend");
        if (backend != null) {
            getSharedPreferences(AppConfigManager.PREFERENCES, Context.MODE_PRIVATE).edit()
                    .putString("backend_url", backend + "api/")
                    .putString("s3_endpoint", backend.substring(0, backend.length() - 1))
                    .putString("graph_api_url", backend + "api/graph/")
                    .commit();
        }
        super.onCreate();
        // Robolectric starts no content providers: this one gives Picasso.get() its context.
        new PicassoProvider().attachInfo(this, null);
    }
}
