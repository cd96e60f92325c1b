/*
 * Loads MoPub native ads for one ad unit through NativeAd.load and passes the loaded ad or a
 * failure to the listener set with setListener. The listener is read when the SDK calls back, so a
 * null listener means the outcome is only logged.
 */
package com.ads.loader;

import android.content.Context;

import com.a.a.log.Logger;
import com.mopub.nativeads.NativeAd;

public class MopubNativeLoader {
	private Context context;
	private String adUnitId;

	public MopubNativeLoader(Context context, String adUnitId) {
		// Only the application context is kept, so the loader never holds an Activity.
		this.context = context.getApplicationContext();
		this.adUnitId = adUnitId;
	}

	public void load() {
		// Each call starts an independent request, and nothing is kept here between calls.
		NativeAd.load(this.context, this.adUnitId, new NativeAd.RequestListener() {
			public void onLoaded(NativeAd ad) {
				Logger.debugLog("MopubNativeLoader", "mopub: loaded");
				if (listener != null) {
					listener.onAdLoaded(ad);
				}
			}

			public void onFailed() {
				Logger.debugLog("MopubNativeLoader", "mopub: failed to load:" + adUnitId);
				if (listener != null) {
					listener.onAdError();
				}
			}
		});
	}

	private MopubNativeLoader.LoadListener listener;

	public void setListener(MopubNativeLoader.LoadListener listener) {
		this.listener = listener;
	}

	public interface LoadListener {
		void onAdLoaded(NativeAd ad);

		void onAdError();
	}
}
