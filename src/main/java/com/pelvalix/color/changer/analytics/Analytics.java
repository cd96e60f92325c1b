/*
 * Keeps one Analytics object per process, created on the first getInstance call from the
 * application context. init must run before logEvent can send to Google Analytics. Each event goes
 * there with the given category as the category and the event name as the action, and Umeng
 * receives the same pair.
 */
package com.pelvalix.color.changer.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.umeng.analytics.MobclickAgent;

/**
 * Sends the app's events to Google Analytics and Umeng, and page resume/pause to Umeng.
 */
public class Analytics {
    private static Analytics instance;

    private Context context;
    private Tracker tracker;

    private Analytics(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized so that concurrent first calls create only one instance. Later calls ignore
     * their context argument.
     */
    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics(context);
        }
        return instance;
    }

    public void init() {
        tracker = GoogleAnalytics.getInstance(context).newTracker("");
    }

    /**
     * Before init only the Umeng event goes out.
     */
    public void logEvent(String event, String category) {
        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(event).build());
        }
        MobclickAgent.onEvent(context, event, category);
    }

    public void onPageResume() {
        MobclickAgent.onResume(context);
    }

    public void onPagePause() {
        MobclickAgent.onPause(context);
    }
}
