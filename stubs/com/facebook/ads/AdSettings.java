/** Stand-in for the Facebook Audience Network settings: addTestDevice(testDevice) is accepted and ignored. */
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String testDevice) {
    }
}
