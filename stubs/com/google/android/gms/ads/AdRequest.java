/** Stand-in for the Google Mobile Ads request and its builder: b(testDevice) is accepted and ignored, a() builds. */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder b(String testDevice) {
            return this;
        }

        public AdRequest a() {
            return new AdRequest();
        }
    }
}
