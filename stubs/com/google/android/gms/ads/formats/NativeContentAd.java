/** Stand-in for the Google Mobile Ads content ad: b() headline, c() images, d() body, f() call to action. */
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeContentAd extends NativeAd {
    public abstract CharSequence b();

    public abstract List<NativeAd.Image> c();

    public abstract CharSequence d();

    public abstract CharSequence f();
}
