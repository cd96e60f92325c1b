/** Stand-in for the Google Mobile Ads content ad view: a plain frame; setNativeAd is accepted. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeContentAdView extends FrameLayout {
    public NativeContentAdView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeContentAd nativeAd) {
        // the plain frame shows nothing of the ad
    }
}
