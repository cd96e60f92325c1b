/** Stand-in for the MoPub native ad: the static load(...) answers later on the main looper with an ad, or fails without an ad unit id; destroy() does nothing. */
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd {
    public interface RequestListener {
        void onLoaded(NativeAd ad);

        void onFailed();
    }

    private NativeAd() {
    }

    public static void load(Context context, final String adUnitId, final RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null) {
                    listener.onFailed();
                } else {
                    listener.onLoaded(new NativeAd());
                }
            }
        });
    }

    public void destroy() {
    }
}
