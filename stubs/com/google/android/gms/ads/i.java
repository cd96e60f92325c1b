/** Stand-in for the Google Mobile Ads initializer: i.a(context, appId) only logs. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class i {
    public static void a(Context context, String appId) {
        Log.d("MobileAds", "initialize " + appId);
    }
}
