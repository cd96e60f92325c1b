/** Stand-in for the Facebook Audience Network settings: a(testDevice) is accepted and ignored. */
package com.facebook.ads;

public class AdSettings {
    public static void a(String testDevice) {
    }
}
