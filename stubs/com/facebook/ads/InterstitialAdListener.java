/** Stand-in for the Facebook Audience Network interstitial listener: a(ad) displayed, b(ad) dismissed. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void a(Ad ad);

    void b(Ad ad);
}
