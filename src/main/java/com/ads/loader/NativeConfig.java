/*
 * Turns one placement config JSON string into a NativeConfig with its list of PidEntry objects. A
 * missing name or mode becomes an empty string, a missing maxcount, percent or extra becomes 0,
 * and a missing pid stays null.
 */
package com.ads.loader;

import com.a.a.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A placement config: {"name", "mode" (seq|con|rate), "pids": [{"sdk", "pid", "extra"}],
 * "maxcount", "percent"}.
 */
public class NativeConfig {
	public String name;
	public String mode;
	public List<PidEntry> pids = new ArrayList<PidEntry>();
	public int maxCount;
	public int percent;

	/**
	 * Returns null for null or bad JSON, or when "pids" is missing.
	 */
	public static NativeConfig parse(String json) {
		if (json == null) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			NativeConfig config = new NativeConfig();
			config.name = obj.optString("name");
			config.mode = obj.optString("mode");
			config.maxCount = obj.optInt("maxcount");
			config.percent = obj.optInt("percent");
			// getJSONArray throws when "pids" is absent or is not an array, and the catch below
			// handles it. An item that is not an object fails the whole parse the same way.
			JSONArray array = obj.getJSONArray("pids");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				PidEntry entry = new PidEntry();
				entry.sdk = item.optString("sdk");
				entry.pid = item.optString("pid", null);
				entry.extra = item.optInt("extra");
				config.pids.add(entry);
			}
			return config;
		} catch (JSONException e) {
			Logger.debugLog("NativeConfig", "parse error: " + e.toString());
			return null;
		}
	}
}
