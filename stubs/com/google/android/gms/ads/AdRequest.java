/** Stand-in for the Google Mobile Ads request and its builder: addTestDevice(testDevice) is accepted and ignored, build() builds. */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String testDevice) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
