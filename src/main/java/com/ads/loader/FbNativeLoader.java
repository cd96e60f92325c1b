package com.ads.loader;

import android.content.Context;

import com.a.a.log.Logger;
import com.a.a.stats.AdClickTracker;
import com.a.a.stats.StatisticManager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

public class FbNativeLoader {
	private String placementId;
	private Context context;
	private String adUnitId;
	private NativeAd nativeAd;
	private FbNoFillTracker noFillTracker;

	public FbNativeLoader(Context context, String adUnitId) {
		// Only the application context is kept, so the loader never holds an Activity.
		this.context = context.getApplicationContext();
		this.adUnitId = adUnitId;
		this.noFillTracker = new FbNoFillTracker(this.context, adUnitId);
	}

	public void setPlacementId(String placementId) {
		this.placementId = placementId;
	}

	public void load() {
		// While a no-fill of this pid is recent nothing is requested, and the listener hears
		// nothing.
		if (this.noFillTracker.hasRecentNoFill()) {
			Logger.debugLog("FbNativeLoader", "FB: recent no fill --->return");
			return;
		}
		this.nativeAd = new NativeAd(this.context, this.adUnitId);
		this.nativeAd.setAdListener(new AdListener() {
			public void onError(Ad ad, AdError adError) {
				Logger.debugLog("FbNativeLoader", "FB: failed to load:" + adError.getErrorMessage());
				if (adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE) {
					noFillTracker.recordNoFill();
					StatisticManager.reportFbNoFill(placementId);
				}
				if (listener != null) {
					listener.onAdError();
				}
			}

			public void onAdLoaded(Ad ad) {
				Logger.debugLog("FbNativeLoader", "FB: onAdLoaded " + ad.getPlacementId());
				if (listener != null) {
					listener.onAdLoaded(nativeAd);
				}
				// As for the fb interstitial, the show statistic is sent on load.
				StatisticManager.reportShowFBNative(context, placementId);
			}

			public void onAdClicked(Ad ad) {
				Logger.debugLog("FbNativeLoader", "FB: onAdClicked " + ad.getPlacementId());
				// Tracker errors are caught so the click statistic below is still sent.
				try {
					AdClickTracker.reportFbAdClick(ad.getPlacementId());
				} catch (Exception e) {
					Logger.debugLog("FbNativeLoader", "FB: onAdClicked Exception:" + e.toString());
				}
				StatisticManager.reportClickFBNative(context, placementId);
			}

			public void onLoggingImpression(Ad ad) {
				Logger.debugLog("FbNativeLoader", "FB: onLoggingImpression " + ad.getPlacementId());
			}
		});
		this.nativeAd.loadAd();
		StatisticManager.reportLoadFBNative(this.context, this.placementId);
	}

	private FbNativeLoader.LoadListener listener;

	public void setListener(FbNativeLoader.LoadListener listener) {
		this.listener = listener;
	}

	public interface LoadListener {
		void onAdLoaded(NativeAd ad);

		void onAdError();
	}
}
