/** Stand-in for the AppsFlyer SDK: init, startTracking and trackEvent write to the Android log. */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Calls are only written to the Android log; the real SDK reports them to AppsFlyer's servers.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
        Log.d("AppsFlyer", "init " + devKey);
    }

    public void startTracking(Application application) {
        Log.d("AppsFlyer", "startTracking");
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d("AppsFlyer", eventName + " " + eventValues);
    }
}
