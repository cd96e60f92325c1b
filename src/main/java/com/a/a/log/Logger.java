/*
 * Writes debug messages to the Android log while the public enabled flag is true.
 */
package com.a.a.log;

import android.util.Log;

public class Logger {
	
	public static boolean enabled = true;
	public static void debugLog(String tag, String msg) {
		if(enabled)
			Log.d(tag, msg);
	}
}
