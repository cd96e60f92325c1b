/** Stand-in for the Google Mobile Ads ad size: it only names a size, the stand-in views do not size themselves. */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    public AdSize(int width, int height) {
    }
}
