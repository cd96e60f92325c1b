/*
 * Same load-then-show cycle as AdmobInterstitialLoader on a Google InterstitialAd, but with no
 * listener interface and no placement statistics. Events are only logged, and a click is reported
 * to AdClickTracker. load builds a new instance when none is loaded, show displays a loaded one
 * and clears the field, and release drops it.
 */
package com.ads.loader;

import android.content.Context;

import com.a.a.log.Logger;
import com.a.a.stats.AdClickTracker;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdxInterstitialLoader {
	private Context context;
	private String adUnitId;
	private InterstitialAd interstitialAd;
	public AdxInterstitialLoader(Context context, String adUnitId) {
		this.context = context.getApplicationContext();
		this.adUnitId = adUnitId;
		this.interstitialAd = null;
		// Runs on every construction and registers the id in Facebook's AdSettings, while the ads
		// here use Google's SDK.
		AdSettings.addTestDevice("56a51d1d8ad18d3c3e947b8148aef9e7");
	}

	public boolean isLoaded() {
		return this.interstitialAd != null && this.interstitialAd.isLoaded();
	}

	public void load() {
		// With no listener, callers learn the result only by polling isLoaded.
		if (!isLoaded() && adUnitId != null) {
			interstitialAd = new InterstitialAd(context);
			interstitialAd.setAdUnitId(adUnitId);
			interstitialAd.setAdListener(new AdListener() {
				private final InterstitialAd ad = interstitialAd;

				public void onAdFailedToLoad(int i) {
					super.onAdFailedToLoad(i);
					Logger.debugLog("AdxInterstitialLoader", "mob: failed to load:" + adUnitId + "  i:" + i);
				}

				public void onAdLoaded() {
					super.onAdLoaded();
					Logger.debugLog("AdxInterstitialLoader", "mob: loaded");
				}

				public void onAdOpened() {
					Logger.debugLog("AdxInterstitialLoader", "mob: show");
				}

				public void onAdLeftApplication() {
					super.onAdLeftApplication();
					Logger.debugLog("AdxInterstitialLoader", "mob: click");

					try {
						AdClickTracker.reportAdxInterstitialAdClick(adUnitId);
					} catch (Exception e) {
						Logger.debugLog("AdxInterstitialLoader", "mob: click Exception:" + e.toString());
					}

					if (context != null) {
					}
				}

				public void onAdClosed() {
					// Dropping the closed ad lets the next load create a new instance; an ad loaded
					// after it was shown is kept.
					if (interstitialAd == ad) {
						interstitialAd = null;
					}
				}
			});
			interstitialAd.loadAd((new AdRequest.Builder()).addTestDevice("8d77811875ac3b4b73483cd287be2a44").build());
		}
	}

	public boolean show() {
		boolean shown = false;
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
			// Cleared right after show() so each loaded ad is shown at most once.
			interstitialAd = null;
			shown = true;
		}
		// false when nothing is loaded yet. A true result means the ad was handed to show() once
		// and then forgotten.
		return shown;
	}

	public void release() {
		// Drops the reference only; no SDK teardown call is made.
		this.interstitialAd = null;
	}
}
