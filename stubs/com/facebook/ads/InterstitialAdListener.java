/** Stand-in for the Facebook Audience Network interstitial listener: onInterstitialDisplayed(ad), onInterstitialDismissed(ad). */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
