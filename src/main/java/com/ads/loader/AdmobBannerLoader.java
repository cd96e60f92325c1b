/*
 * Loads one AdMob banner at a time and hands it to a BannerListener. loadAd builds a fresh AdView
 * whose listener keeps its own view and compares it with adView, so callbacks from a replaced view
 * are ignored. fetchAdView registers the listener and returns the view at once if it has loaded,
 * detaching it from any old parent. Otherwise the listener waits for onAdReady or onNoAd from the
 * pending load. Load, show and open events go to StatisticManager with the placement id.
 */
package com.ads.loader;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.a.a.log.Logger;
import com.a.a.stats.AdClickTracker;
import com.a.a.stats.StatisticManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobBannerLoader {
	private String placementId;
	private Context context;
	private String adUnitId;
	private AdView adView;
	/**
	 * True only once the current adView has loaded; every loadAd resets it.
	 */
	private boolean loaded = false;

	public AdmobBannerLoader(Context context, String adUnitId) {
		this.context = context.getApplicationContext();
		this.adUnitId = adUnitId;
	}

	public void setPlacementId(String placementId) {
		this.placementId = placementId;
	}

	public void loadAd(AdSize adSize) {
		// Reset first so fetchAdView returns null until the new view loads. With a null adUnitId
		// nothing loads, and the old view stays but is no longer returned.
		loaded = false;
		Log.d("AdmobBannerAdLoader", "loadAd");
		if (this.adUnitId != null) {
			this.adView = new AdView(this.context);
			this.adView.setAdSize(adSize);
			this.adView.setAdUnitId(this.adUnitId);
			this.adView.setAdListener(new AdListener() {
				private final AdView view = adView;

				public void onAdLoaded() {
					// A view replaced by a later loadAd neither marks the current one loaded nor
					// reaches the listener.
					loaded = loaded || view == adView;
					if (listener != null && view == adView) {
						listener.onAdReady(adView);
						listener = null;
					}
					// Reported for every view that loads, including replaced ones.
					StatisticManager.reportShowBannerAdmob(context, placementId);
				}

				public void onAdFailedToLoad(int errorCode) {
					if (listener != null && view == adView) {
						listener.onNoAd();
						listener = null;
					}
				}

				public void onAdOpened() {
					try {
						// An exception from either report is logged and does not escape the
						// callback.
						AdClickTracker.reportAdmobAdClick(adView.getAdUnitId());
						StatisticManager.reportClickBannerAdmob(context, placementId);
					} catch (Exception e) {
						Logger.debugLog("AdmobBannerAdLoader", "onAdOpened Exception:" + e.toString());
					}
				}

				public void onAdClosed() {
					super.onAdClosed();
				}

				public void onAdClicked() {
					super.onAdClicked();
				}

				public void onAdImpression() {
					super.onAdImpression();
				}
			});
			this.adView.loadAd(new AdRequest.Builder().addTestDevice("9EFC3DD7E3A6428D5C180DB69042DEF8").addTestDevice("5A03185A5236F041868B208C89C5CD04").addTestDevice("F2A9933B9FE2F013708208A10F658407").addTestDevice("1EEE9523C110B8880027315A19E5A334").build());
			// Counted when the request is sent, before any result is known.
			StatisticManager.reportLoadBannerAdmob(context, placementId);
		}
	}

	public AdView fetchAdView(AdmobBannerLoader.BannerListener listener) {
		// Stored even when a view is returned now, so the same listener also gets the result of a
		// later loadAd.
		this.listener = listener;
		if (this.adView != null && this.loaded) {
			// detach from a previous parent so the view can be added again
			if (this.adView.getParent() != null) {
				ViewGroup parent = (ViewGroup) this.adView.getParent();
				if (parent != null) {
					parent.removeView(this.adView);
				}
			}
			return this.adView;
		}
		return null;
	}

	/**
	 * One pending listener, cleared after a single onAdReady or onNoAd.
	 */
	private AdmobBannerLoader.BannerListener listener;

	public interface BannerListener {
		void onAdReady(AdView ad);
		void onNoAd();
	}



}
