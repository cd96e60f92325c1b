/*
 * Requests AdMob native express ads for one ad unit and reports each outcome to a single listener.
 * The caller sets the listener with setListener, then calls load with a width and height. Each
 * load builds its own NativeExpressAdView. The callbacks read the listener field only when the SDK
 * answers, so a listener set after load but before the answer still hears the result.
 */
package com.ads.loader;

import android.content.Context;

import com.a.a.log.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

public class AdmobNativeLoader {
	private Context context;
	private String adUnitId;

	public AdmobNativeLoader(Context context, String adUnitId) {
		// Only the application context is kept, so neither the loader nor its ad view holds an
		// Activity.
		this.context = context.getApplicationContext();
		this.adUnitId = adUnitId;
	}

	/**
	 * Each call requests a new native express view of the given size.
	 */
	public void load(int width, int height) {
		final NativeExpressAdView adView = new NativeExpressAdView(this.context);
		adView.setAdSize(new AdSize(width, height));
		adView.setAdUnitId(this.adUnitId);
		adView.setAdListener(new AdListener() {
			public void onAdLoaded() {
				Logger.debugLog("AdmobNativeLoader", "mob: loaded");
				if (listener != null) {
					listener.onAdLoaded(adView);
				}
			}

			public void onAdFailedToLoad(int errorCode) {
				Logger.debugLog("AdmobNativeLoader", "mob: failed to load:" + adUnitId + "  i:" + errorCode);
				if (listener != null) {
					listener.onAdError();
				}
			}
		});
		// The view reaches the listener only on success, and a view that failed to load is kept
		// nowhere here.
		adView.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * When this is null, load results are only logged.
	 */
	private AdmobNativeLoader.LoadListener listener;

	public void setListener(AdmobNativeLoader.LoadListener listener) {
		this.listener = listener;
	}

	public interface LoadListener {
		void onAdLoaded(NativeExpressAdView ad);

		void onAdError();
	}
}
