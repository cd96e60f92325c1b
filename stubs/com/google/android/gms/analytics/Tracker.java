/** Stand-in for the Google Analytics tracker: send(hit) writes the hit and the values set on the tracker to the Android log; enableExceptionReporting, enableAutoActivityTracking and enableAdvertisingIdCollection(flag) are accepted and ignored. */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final String propertyId;
    private final Map<String, String> values = new HashMap<>();

    Tracker(String propertyId) {
        this.propertyId = propertyId;
    }

    public void enableExceptionReporting(boolean enabled) {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void set(String key, String value) {
        values.put(key, value);
    }

    public void send(Map<String, String> hit) {
        Log.d("GoogleAnalytics", propertyId + " " + hit + " " + values);
    }
}
