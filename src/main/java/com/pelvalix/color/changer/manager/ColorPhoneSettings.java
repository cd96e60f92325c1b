/*
 * Singleton over the app's default SharedPreferences that stores a single flag saying whether the
 * feature is enabled. Before init, setEnabled does nothing and isEnabled returns false. After
 * init, a flag that was never written reads as true.
 */
package com.pelvalix.color.changer.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ColorPhoneSettings {
	private Context context;
	private SharedPreferences prefs;
	
	private static ColorPhoneSettings instance = null;

	//Return instance
	public static ColorPhoneSettings getInstance(){
		synchronized (ColorPhoneSettings.class) {
			if(instance == null){
				createInstance();
			}
		}
		return instance;
	}
	
	private static void createInstance(){
		synchronized (ColorPhoneSettings.class) {
			if(instance == null){
				instance = new ColorPhoneSettings();
			}
		}
	}
	
	public void init(Context context){
		this.context = context;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
	}

	public void setEnabled(boolean enabled){
		if(this.prefs != null ){
			// commit writes synchronously, and its boolean result is ignored here.
			this.prefs.edit().putBoolean("pref_colorphone_enabled", enabled).commit();
		}
	}
	
	public boolean isEnabled(){
		if(this.prefs != null ){
			// If the key is absent, the default of true is used.
			return this.prefs.getBoolean("pref_colorphone_enabled", true);
		}
		return false;
	}
}
