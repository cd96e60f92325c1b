/** Stand-in for the caller SDK's switches: a(flag), b(flag) and a() as AdConfigManager calls them; they do nothing. */
package com.ducaller.fsdk.a;

public class b_2 {
    public static void a(boolean enabled) {
    }

    public static void b(boolean enabled) {
    }

    public static void a() {
    }
}
