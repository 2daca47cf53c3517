package com.renlenor.mybuilder;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.renlenor.mybuilder.data.managers.AppConfigManager;

import org.robolectric.Robolectric;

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
        // Before super.onCreate, matching Android, where providers exist before
        // Application.onCreate runs.
        startProviders();
        super.onCreate();
    }

    /** Creates the manifest's content providers, as Android does when the app starts (Robolectric waits for their first use). */
    private void startProviders() {
        try {
            for (ProviderInfo info : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
            }
        } catch (Exception e) {
            // Any provider that cannot be found or created stops the app from starting.
            throw new IllegalStateException(e);
        }
    }
}
