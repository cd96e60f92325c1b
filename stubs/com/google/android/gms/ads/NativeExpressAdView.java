/** Stand-in for the Google Mobile Ads native express ad view: it loads and shows like the banner stand-in. */
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends AdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
