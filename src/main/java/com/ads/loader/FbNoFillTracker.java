/*
 * Stores the time of the last no-fill under a given key in the private "fb_helper" preferences
 * file. It reports whether that time is less than 30 seconds old. Trackers built with the same key
 * share one timestamp.
 */
package com.ads.loader;

import android.content.Context;
import android.content.SharedPreferences;

import com.a.a.log.Logger;

public class FbNoFillTracker {
    private SharedPreferences prefs;
    private String key;

    public FbNoFillTracker(Context context,String key) {
        prefs = context.getSharedPreferences("fb_helper", Context.MODE_PRIVATE);
        this.key = key;
    }

    public void recordNoFill() {
        Logger.debugLog("FbHelper", "updateLastNoFillTime");
        prefs.edit().putLong(key, System.currentTimeMillis()).apply();
    }

    public boolean hasRecentNoFill() {
        long lastNoFillTime = prefs.getLong(key, 0);
        long sinceLastNoFill = System.currentTimeMillis() - lastNoFillTime;
        Logger.debugLog("FbNativeAdLoader", "hasNoFill = " + sinceLastNoFill);
        // Recorded at t, a check at t+29999 ms gives true and at t+30000 gives false. With nothing
        // stored the default 0 gives false. A clock set backwards gives a negative gap, hence
        // true.
        return sinceLastNoFill < 30000;
    }
}
