package com.ads.loader;

import android.content.Context;

import com.a.a.log.Logger;
import com.a.a.stats.AdClickTracker;
import com.a.a.stats.StatisticManager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;

public class FbInterstitialLoader {
	private String placementId;
	private Context context;
	private String adUnitId;
	private com.facebook.ads.InterstitialAd interstitialAd;

	public FbInterstitialLoader(Context context, String adUnitId) {
		// Only the application context is kept, so the loader never holds an Activity.
		this.context = context.getApplicationContext();
		this.adUnitId = adUnitId;
		this.interstitialAd = null;
		AdSettings.addTestDevice("0980ba813eece07652e7aaa3620c6eb3");
	}

	public void setPlacementId(String placementId) {
		this.placementId = placementId;
	}

	public boolean isLoaded() {
		return this.interstitialAd != null && this.interstitialAd.isAdLoaded();
	}

	public void load() {
		// Skipped only when isLoaded is true; otherwise a new instance replaces the current one,
		// even one still loading, and the replaced one is destroyed.
		if (this.isLoaded()) {
			Logger.debugLog("FbInterstitialLoader", "FB: is already loaded --->return");
		} else {
			if (this.adUnitId != null) {
				if (this.interstitialAd != null) {
					this.interstitialAd.destroy();
				}
				this.interstitialAd = new com.facebook.ads.InterstitialAd(this.context, this.adUnitId);
				this.interstitialAd.setAdListener(new InterstitialAdListener() {
					// Forwards to the listener's onShown; the instance is kept until onInterstitialDismissed(Ad) or
					// show() clears it.
					public void onInterstitialDisplayed(Ad ad) {
						Logger.debugLog("FbInterstitialLoader", "FB: onInterstitialDisplayed:" + ad.getPlacementId());
						if (listener != null) {
							listener.onShown();
						}

					}

					public void onInterstitialDismissed(Ad ad) {
						Logger.debugLog("FbInterstitialLoader", "FB: onInterstitialDismissed:" + ad.getPlacementId());
						// Clearing first makes isLoaded false before onClosed runs, so a load from
						// inside onClosed creates a new instance. An ad loaded after this one was
						// shown is kept.
						if (interstitialAd == ad) {
							interstitialAd = null;
						}
						if (listener != null) {
							listener.onClosed();
						}

					}

					// Errors are only logged. The listener gets no failure callback, and the
					// instance stays in the field.
					public void onError(Ad ad, AdError adError) {
						Logger.debugLog("FbInterstitialLoader", "FB: failed to load:" + adError.getErrorMessage());
					}

					public void onAdLoaded(Ad ad) {
						Logger.debugLog("FbInterstitialLoader", "FB: onAdLoaded " + ad.getPlacementId());
						if (listener != null) {
							listener.onLoaded();
						}

						// The show statistic is sent on load, not when the ad is displayed.
						if (context != null) {
							StatisticManager.reportShowIntFb(context, placementId);
						}

					}

					public void onAdClicked(Ad ad) {
						Logger.debugLog("FbInterstitialLoader", "FB: onAdClicked " + ad.getPlacementId());

						// Tracker errors are caught so the click statistic below is still sent.
						try {
							AdClickTracker.reportFbInterstitialAdClick(ad.getPlacementId());
						} catch (Exception e) {
							Logger.debugLog("FbInterstitialLoader", "FB: onAdClicked " + ad.getPlacementId() + "  Exception:" + e.toString());
						}

						if (context != null) {
							StatisticManager.reportClickIntFb(context, placementId);
						}

					}

					public void onLoggingImpression(Ad ad) {
						Logger.debugLog("FbInterstitialLoader", "FB: onLoggingImpression " + ad.getPlacementId());
					}
				});
				this.interstitialAd.loadAd();
				// The load statistic is sent for every new instance created here, whatever its
				// outcome.
				if (this.context != null) {
					StatisticManager.reportLoadIntFb(this.context, this.placementId);
				}
			}

		}
	}

	public boolean show() {
		boolean shown = false;
		if (this.interstitialAd != null && this.interstitialAd.isAdLoaded()) {
			this.interstitialAd.show();
			// Cleared right after interstitialAd.show() so each loaded ad is shown at most once.
			this.interstitialAd = null;
			shown = true;
		}

		return shown;
	}

	private FbInterstitialLoader.InterstitialListener listener;

	/**
	 * The listener persists across loads and is never cleared by this class.
	 */
	public void setListener(FbInterstitialLoader.InterstitialListener listener) {
		this.listener = listener;
	}

	public interface InterstitialListener {
		void onLoaded();

		void onShown();

		void onClosed();
	}

	public void release() {
		if (this.interstitialAd != null) {
			// Unlike the Admob loaders, release calls destroy() on the instance before dropping it.
			this.interstitialAd.destroy();
			this.interstitialAd = null;
		}

	}


}
