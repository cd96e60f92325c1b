/*
 * Reports ad clicks to AppsFlyer as named events, each with one parameter carrying the ad's
 * placement or unit id. init must run first to store the application context, and until then every
 * report method skips sending. Each report method builds its own map, logs the id, and catches any
 * Exception, so a failing report never reaches the caller.
 */
package com.a.a.stats;

import android.app.Application;
import android.content.Context;

import com.a.a.log.Logger;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AdClickTracker {
    /**
     * Null until init runs, and while it is null each report does nothing.
     */
    private static Context appContext;

    public static void init(Application app) {
        // Keeping the application context lets reports be sent from anywhere without holding an
        // Activity.
        appContext = app.getApplicationContext();
    }

    public static void reportFbAdClick(String fbPid) {
        try {
            if (appContext != null) {
                Logger.debugLog("AppsFlyerStatsManager", "reportFbAdClick :" + fbPid);
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("fb_pid", fbPid);
                // trackEvent receives the event name and a map created for this call, so reports
                // share no state.
                AppsFlyerLib.getInstance().trackEvent(appContext, "fb_ad_click", eventValue);
            }
        } catch (Exception e) {
        }
    }

    public static void reportFbInterstitialAdClick(String fbPid) {
        try {
            if (appContext != null) {
                Logger.debugLog("AppsFlyerStatsManager", "reportFbInterstitialAdClick :" + fbPid);
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("fb_pid", fbPid);
                AppsFlyerLib.getInstance().trackEvent(appContext, "fb_interstitial_ad_click", eventValue);
            }
        } catch (Exception e) {
        }
    }

    public static void reportAdmobAdClick(String admobAdId) {
        try {
            if (appContext != null) {
                Logger.debugLog("AppsFlyerStatsManager", "reportAdmobAdClick :" + admobAdId);
                Map<String, Object> eventValue = new HashMap<>();
                // This event keys the id as ad_unit_id, while the other reports use fb_pid,
                // adx_pid or admob_pid, so renaming a key changes the parameter name recorded in
                // AppsFlyer.
                eventValue.put("ad_unit_id", admobAdId);
                AppsFlyerLib.getInstance().trackEvent(appContext, "admob_ad_click", eventValue);
            }
        } catch (Exception e) {
        }
    }

    public static void reportAdxInterstitialAdClick(String adxAdId) {
        try {
            if (appContext != null) {
                Logger.debugLog("AppsFlyerStatsManager", "reportAdxInterstitialAdClick :" + adxAdId);
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("adx_pid", adxAdId);
                AppsFlyerLib.getInstance().trackEvent(appContext, "adx_interstitial_ad_click", eventValue);
            }
        } catch (Exception e) {
        }
    }

    public static void reportAdmobInterstitialAdClick(String admobAdId) {
        try {
            if (appContext != null) {
                Logger.debugLog("AppsFlyerStatsManager", "reportAdmobInterstitialAdClick :" + admobAdId);
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("admob_pid", admobAdId);
                AppsFlyerLib.getInstance().trackEvent(appContext, "admob_interstitial_ad_click", eventValue);
            }
        } catch (Exception e) {
        }
    }
}
