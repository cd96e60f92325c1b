/*
 * Application subclass that keeps a static application context and, when AppUtils.shouldInitialize
 * approves, starts the background services and sets up image loading, file downloads, settings,
 * call handling, ad config, analytics and attribution tracking in one fixed sequence. MultiDex is
 * installed in attachBaseContext, which runs before onCreate, so classes from secondary dex files
 * can load by the time initApp runs. If shouldInitialize returns false, only the static context is
 * set.
 */
package com.pelvalix.color.changer;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.a.a.stats.AdClickTracker;
import com.a.a.stats.StatisticManager;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.a.FileDownloadUrlConnection;
import com.pelvalix.color.changer.analytics.Analytics;
import com.pelvalix.color.changer.common.AdConfigManager;
import com.pelvalix.color.changer.common.ImageLoaderManager;
import com.pelvalix.color.changer.manager.CallManager;
import com.pelvalix.color.changer.manager.ColorPhoneSettings;
import com.pelvalix.color.changer.service.AutoService;
import com.pelvalix.color.changer.service.PermanentService;
import com.pelvalix.color.changer.util.AppUtils;
import com.pelvalix.color.changer.util.Logger;

import java.util.Map;

public class App extends Application {
    /**
     * Assigned in onCreate before any initialization; getAppContext returns null if it is called
     * before onCreate has run.
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        // When this returns false, nothing below runs: no services, no libraries, no tracking.
        if (AppUtils.shouldInitialize(this)) {
            initApp();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Has to run here rather than in onCreate, because onCreate already touches classes that
        // may sit outside the primary dex.
        MultiDex.install(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    private void initApp() {
        Logger.log("appdev", "App.init");
        // AutoService is started only on API 21 and above, while PermanentService is started on
        // every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startService(new Intent(this, AutoService.class));
        }
        startService(new Intent(this, PermanentService.class));
        ImageLoaderManager.getInstance().init(this);
        // Gives the download library a plain URL-connection factory; commit() is what applies the
        // configuration built on this chain.
        FileDownloader.setupOnApplicationOnCreate(this).connectionCreator(new FileDownloadUrlConnection.Creator()).commit();
        ColorPhoneSettings.getInstance().init(this);
        CallManager.getInstance().init(this);
        AdConfigManager.getInstance().init(this);
        Analytics.getInstance(this).init();
        initAppsFlyer();
        StatisticManager.initTracker(this, "", "");
        AdClickTracker.init(this);
    }

    private void initAppsFlyer() {
        // Every callback is empty, so conversion and attribution results and failures arrive and
        // are dropped.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        };
        AppsFlyerLib.getInstance().init("", conversionListener, getApplicationContext());
        // Tracking starts only after init has registered the listener on the same singleton.
        AppsFlyerLib.getInstance().startTracking(this);
    }
}
