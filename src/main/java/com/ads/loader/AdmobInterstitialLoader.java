/*
 * Wraps one AdMob InterstitialAd at a time. load creates and requests an ad unless one is already
 * loaded, and show displays a loaded ad and clears the field. Ad events go to an optional
 * InterstitialListener shared by every instance created. A click, seen as leaving the app, is
 * reported to AdClickTracker and StatisticManager with the placement id. The order is load, then
 * show once onLoaded arrives or isLoaded is true. release drops the reference.
 */
package com.ads.loader;

import android.content.Context;

import com.a.a.log.Logger;
import com.a.a.stats.AdClickTracker;
import com.a.a.stats.StatisticManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitialLoader {
	private String placementId;
	private Context context;
	private String adUnitId;
	private InterstitialAd interstitialAd;

	public AdmobInterstitialLoader(Context context, String adUnitId) {
		this.context = context.getApplicationContext();
		this.adUnitId = adUnitId;
		interstitialAd = null;
	}

	public void setPlacementId(String placementId) {
		this.placementId = placementId;
	}

	public boolean isLoaded() {
		return this.interstitialAd != null && this.interstitialAd.isLoaded();
	}

	public void load() {
		// A load still in progress is not counted as loaded, so a second call replaces it. The
		// replaced instance's callbacks still reach the listener, because only onAdClosed checks
		// identity.
		if (!this.isLoaded() && this.adUnitId != null) {
			this.interstitialAd = new InterstitialAd(this.context);
			this.interstitialAd.setAdUnitId(this.adUnitId);
			this.interstitialAd.setAdListener(new AdListener() {
				private final InterstitialAd ad = interstitialAd;

				public void onAdFailedToLoad(int i) {
					super.onAdFailedToLoad(i);
					// Failure reaches no listener method. The failed instance stays, isLoaded
					// reports false, and the next load replaces it.
					Logger.debugLog("AdmobInterstitialLoader", "mob: failed to load:" + adUnitId + "  i:" + i);
				}

				public void onAdLoaded() {
					super.onAdLoaded();
					Logger.debugLog("AdmobInterstitialLoader", "mob: loaded");
					if (listener != null) {
						listener.onLoaded();
					}
				}

				public void onAdOpened() {
					Logger.debugLog("AdmobInterstitialLoader", "mob: show");
					if (listener != null) {
						listener.onShown();
					}
				}

				public void onAdLeftApplication() {
					super.onAdLeftApplication();
					Logger.debugLog("AdmobInterstitialLoader", "mob: click");

					try {
						AdClickTracker.reportAdmobInterstitialAdClick(adUnitId);
					} catch (Exception e) {
						Logger.debugLog("AdmobInterstitialLoader", "mob: click Exception:" + e.toString());
					}

					if (context != null) {
						StatisticManager.reportClickInterstitialAdmob(context, placementId);
					}
				}

				public void onAdClosed() {
					// The closed instance is dropped only while it is still the current one; an ad
					// loaded after it was shown is kept.
					if (interstitialAd == ad) {
						interstitialAd = null;
					}
					if (listener != null) {
						listener.onClosed();
					}
				}
			});
			this.interstitialAd.loadAd((new AdRequest.Builder()).addTestDevice("8d77811875ac3b4b73483cd287be2a44").build());
		}
	}

	public boolean show() {
		boolean shown = false;
		// A call before loading finishes returns false and does nothing.
		if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
			this.interstitialAd.show();
			// Cleared right after show() so each loaded ad is shown at most once and a new load is
			// needed.
			this.interstitialAd = null;
			shown = true;
		}

		// onShown arrives later through onAdOpened, not from this call.
		return shown;
	}

	/**
	 * May be null or replaced at any time; every callback checks for null.
	 */
	private AdmobInterstitialLoader.InterstitialListener listener;

	public void setListener(AdmobInterstitialLoader.InterstitialListener listener) {
		this.listener = listener;
	}

	public interface InterstitialListener {
		void onLoaded();
		void onShown();
		void onClosed();
	}

	public void release() {
		// Only the reference is dropped. Callbacks from that instance can still reach the
		// listener.
		this.interstitialAd = null;
	}
}
