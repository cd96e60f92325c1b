package com.ads.loader;

import com.google.android.gms.ads.AdView;

/**
 * One loaded ad handed out by NativeModel: the sdk name of its config entry, the SDK's ad object
 * and the entry's click percent.
 */
public class AdHolder {
	public String type;
	public Object ad;
	public int clickPercent;

	public AdHolder(String type, Object ad, int clickPercent) {
		this.type = type;
		this.ad = ad;
		this.clickPercent = clickPercent;
	}

	public void destroy() {
		// AdView also covers the native express view.
		if (ad instanceof AdView) {
			((AdView) ad).destroy();
		} else if (ad instanceof com.facebook.ads.NativeAd) {
			((com.facebook.ads.NativeAd) ad).destroy();
		} else if (ad instanceof com.mopub.nativeads.NativeAd) {
			((com.mopub.nativeads.NativeAd) ad).destroy();
		}
	}
}
