package com.renlenor.mybuilder;

import android.app.Application;

import com.renlenor.mybuilder.data.managers.ApiManager;
import com.renlenor.mybuilder.data.managers.AppConfigManager;
import com.renlenor.mybuilder.data.managers.DataManager;

/**
 * The application: creates the managers once. Java calls the getters; Kotlin reads the fields
 * (App.instance, App.dataManager, App.apiManager) or calls the getters.
 */
public class App extends Application {

    public static App instance;
    public static DataManager dataManager;
    public static ApiManager apiManager;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        dataManager = new DataManager(this);
        apiManager = new ApiManager(AppConfigManager.BACKEND_URL());
    }

    public static App getInstance() {
        return instance;
    }

    public static DataManager getDataManager() {
        return dataManager;
    }

    public static ApiManager getApiManager() {
        return apiManager;
    }
}
