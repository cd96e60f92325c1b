/*
 * Sends ad load, show and click events to Google Analytics and, for most of them, to Umeng as
 * well. initTracker builds one shared Tracker that every report sends through, so it has to be
 * called first: a report that reaches tracker.send before then throws a NullPointerException. Each
 * report builds a Google Analytics event hit with a fixed category and action and the entry point
 * as its label. When a Context is given, it then sends the same action name to Umeng with the
 * entry point as its only parameter.
 */
package com.a.a.stats;

import android.content.Context;
import android.text.TextUtils;

import com.a.a.log.Logger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class StatisticManager {

    private static GoogleAnalytics analytics;
    /**
     * The single Tracker used by all report methods; it is null until initTracker runs and is
     * replaced if initTracker is called again.
     */
    private static Tracker tracker;

    public static void initTracker(Context context, String ua, String cpvUUID) {
        analytics = GoogleAnalytics.getInstance(context);
        // ua is the Google Analytics tracking id that this tracker sends to.
        tracker = analytics.newTracker(ua);
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
        // &cd1 is the parameter for custom dimension 1; set on the tracker, it is attached to
        // every later hit, so all events carry cpvUUID.
        tracker.set("&cd1", cpvUUID);
    }

    /**
     * The only report that goes to Google Analytics alone, under category fb_action; it neither
     * logs nor calls Umeng, and it needs no Context.
     */
    public static void reportFbNoFill(String entry_point) {
        Map<String, String> hitBuilder = new HitBuilders.EventBuilder().setCategory("fb_action").setAction("no_fill").setLabel(entry_point).build();
        tracker.send(hitBuilder);
    }

    /**
     * The Google Analytics hit is sent even when context is null, and entry_point is not checked
     * here, so it reaches both services as given.
     */
    public static void reportLoadBackAdx(Context context, String entry_point) {
        Logger.debugLog("StatisticManager", "reportLoadBackAdx " + entry_point);
        Map<String, String> hitBuilder = new HitBuilders.EventBuilder().setCategory("user_action").setAction("load_back_adx").setLabel(entry_point).build();
        tracker.send(hitBuilder);
        // Umeng needs a Context to record the event, so without one the event goes to Google
        // Analytics only.
        if (context != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("entry_point", entry_point);
            // Umeng receives the event id and a one-entry map that is created for each call.
            MobclickAgent.onEvent(context, "load_back_adx", params);
        }
    }

    /**
     * Same flow as reportLoadBackAdx with action show_back_adx, and entry_point is again sent
     * unchecked.
     */
    public static void reportShowBackAdx(Context context, String entry_point) {
        Logger.debugLog("StatisticManager", "reportShowBackAdx " + entry_point);
        Map<String, String> hitBuilder = new HitBuilders.EventBuilder().setCategory("user_action").setAction("show_back_adx").setLabel(entry_point).build();
        tracker.send(hitBuilder);
        if (context != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("entry_point", entry_point);
            MobclickAgent.onEvent(context, "show_back_adx", params);
        }
    }

    /**
     * The fb interstitial reports use actions ending in interstitial_fb, and the Umeng event id is
     * the same string as the action.
     */
    public static void reportLoadIntFb(Context context, String entry_point) {
        Logger.debugLog("StatisticManager", "reportLoadIntFb " + entry_point);
        Map<String, String> hitBuilder = new HitBuilders.EventBuilder().setCategory("user_action").setAction("load_interstitial_fb").setLabel(entry_point).build();
        tracker.send(hitBuilder);
        if (context != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("entry_point", entry_point);
            MobclickAgent.onEvent(context, "load_interstitial_fb", params);
        }
    }

    public static void reportShowIntFb(Context context, String entry_point) {
        Logger.debugLog("StatisticManager", "reportShowIntFb " + entry_point);
        Map<String, String> hitBuilder = new HitBuilders.EventBuilder().setCategory("user_action").setAction("show_interstitial_fb").setLabel(entry_point).build();
        tracker.send(hitBuilder);
        if (context != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("entry_point", entry_point);
            MobclickAgent.onEvent(context, "show_interstitial_fb", params);
        }
    }

    /**
     * Last of the reports that skip the entry_point check; the reports below drop empty input.
     */
    public static void reportClickIntFb(Context context, String entry_point) {
        Logger.debugLog("StatisticManager", "reportClickIntFb " + entry_point);
        Map<String, String> hitBuilder = new HitBuilders.EventBuilder().setCategory("user_action").setAction("click_interstitial_fb").setLabel(entry_point).build();
        tracker.send(hitBuilder);
        if (context != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("entry_point", entry_point);
            MobclickAgent.onEvent(context, "click_interstitial_fb", params);
        }
    }

    /**
     * For example, entry_point "home" sends action load_interstitial_admob with label home to
     * Google Analytics, and event load_interstitial_admob with {entry_point: home} to Umeng.
     */
    public static void reportLoadInterstitialAdmob(Context context, String entry_point) {
        Logger.debugLog("StatisticManager", "reportLoadInterstitialAdmob " + entry_point);
        // TextUtils.isEmpty is true for null or a zero-length string, so a call with entry_point
        // null or "" sends nothing to either service, even with a valid context.
        if (!TextUtils.isEmpty(entry_point)) {
            Map<String, String> hitBuilder = new HitBuilders.EventBuilder().setCategory("user_action").setAction("load_interstitial_admob").setLabel(entry_point).build();
            tracker.send(hitBuilder);
            if (context != null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("entry_point", entry_point);
                MobclickAgent.onEvent(context, "load_interstitial_admob", params);
            }
        }
    }

    public static void reportShowInterstitialAdmob(Context context, String entry_point) {
        Logger.debugLog("StatisticManager", "reportShowInterstitialAdmob " + entry_point);
        // The check comes after the log call, so a skipped event still appears in the debug log.
        if (!TextUtils.isEmpty(entry_point)) {
            Map<String, String> hitBuilder = new HitBuilders.EventBuilder().setCategory("user_action").setAction("show_interstitial_admob").setLabel(entry_point).build();
            tracker.send(hitBuilder);
            if (context != null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("entry_point", entry_point);
                MobclickAgent.onEvent(context, "show_interstitial_admob", params);
            }
        }
    }

    public static void reportClickInterstitialAdmob(Context context, String entry_point) {
        Logger.debugLog("StatisticManager", "reportClickInterstitialAdmob " + entry_point);
        // Clicks use the same guard, so an empty entry_point leaves no click record in either
        // service.
        if (!TextUtils.isEmpty(entry_point)) {
            Map<String, String> hitBuilder = new HitBuilders.EventBuilder().setCategory("user_action").setAction("click_interstitial_admob").setLabel(entry_point).build();
            tracker.send(hitBuilder);
            if (context != null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("entry_point", entry_point);
                MobclickAgent.onEvent(context, "click_interstitial_admob", params);
            }
        }
    }

    /**
     * The banner reports follow the interstitial pattern with actions load_banner_admob,
     * show_banner_admob and click_banner_admob.
     */
    public static void reportLoadBannerAdmob(Context context, String entry_point) {
        Logger.debugLog("StatisticManager", "reportLoadBannerAdmob " + entry_point);
        if (!TextUtils.isEmpty(entry_point)) {
            Map<String, String> hitBuilder = new HitBuilders.EventBuilder().setCategory("user_action").setAction("load_banner_admob").setLabel(entry_point).build();
            tracker.send(hitBuilder);
            if (context != null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("entry_point", entry_point);
                MobclickAgent.onEvent(context, "load_banner_admob", params);
            }
        }
    }

    public static void reportShowBannerAdmob(Context context, String entry_point) {
        Logger.debugLog("StatisticManager", "reportShowBannerAdmob " + entry_point);
        if (!TextUtils.isEmpty(entry_point)) {
            Map<String, String> hitBuilder = new HitBuilders.EventBuilder().setCategory("user_action").setAction("show_banner_admob").setLabel(entry_point).build();
            tracker.send(hitBuilder);
            if (context != null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("entry_point", entry_point);
                MobclickAgent.onEvent(context, "show_banner_admob", params);
            }
        }
    }

    public static void reportClickBannerAdmob(Context context, String entry_point) {
        Logger.debugLog("StatisticManager", "reportClickBannerAdmob " + entry_point);
        if (!TextUtils.isEmpty(entry_point)) {
            Map<String, String> hitBuilder = new HitBuilders.EventBuilder().setCategory("user_action").setAction("click_banner_admob").setLabel(entry_point).build();
            tracker.send(hitBuilder);
            if (context != null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("entry_point", entry_point);
                MobclickAgent.onEvent(context, "click_banner_admob", params);
            }
        }
    }

    /**
     * The fb native reports use actions load_native_fb, show_native_fb and click_native_fb, and
     * both services receive the action string unchanged.
     */
    public static void reportLoadFBNative(Context context, String entry_point) {
        Logger.debugLog("StatisticManager", "reportLoadFBNative " + entry_point);
        if (!TextUtils.isEmpty(entry_point)) {
            Map<String, String> hitBuilder = new HitBuilders.EventBuilder().setCategory("user_action").setAction("load_native_fb").setLabel(entry_point).build();
            tracker.send(hitBuilder);
            if (context != null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("entry_point", entry_point);
                MobclickAgent.onEvent(context, "load_native_fb", params);
            }
        }
    }

    /**
     * With context null but entry_point set, only the Google Analytics hit is sent.
     */
    public static void reportShowFBNative(Context context, String entry_point) {
        Logger.debugLog("StatisticManager", "reportShowFBNative " + entry_point);
        if (!TextUtils.isEmpty(entry_point)) {
            Map<String, String> hitBuilder = new HitBuilders.EventBuilder().setCategory("user_action").setAction("show_native_fb").setLabel(entry_point).build();
            tracker.send(hitBuilder);
            if (context != null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("entry_point", entry_point);
                MobclickAgent.onEvent(context, "show_native_fb", params);
            }
        }
    }

    /**
     * As in every report here, a null tracker throws at send, before the Umeng step is reached.
     */
    public static void reportClickFBNative(Context context, String entry_point) {
        Logger.debugLog("StatisticManager", "reportClickFBNative " + entry_point);
        if (!TextUtils.isEmpty(entry_point)) {
            Map<String, String> hitBuilder = new HitBuilders.EventBuilder().setCategory("user_action").setAction("click_native_fb").setLabel(entry_point).build();
            tracker.send(hitBuilder);
            if (context != null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("entry_point", entry_point);
                MobclickAgent.onEvent(context, "click_native_fb", params);
            }
        }
    }
}
