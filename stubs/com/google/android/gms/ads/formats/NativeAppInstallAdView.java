/** Stand-in for the Google Mobile Ads app install ad view: a plain frame; setNativeAd is accepted. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAppInstallAdView extends FrameLayout {
    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAppInstallAd nativeAd) {
        // the plain frame shows nothing of the ad
    }
}
