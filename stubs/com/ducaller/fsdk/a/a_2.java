/** Stand-in for the caller SDK's setup entry: a(context, config), c() and a(context) as AdConfigManager calls them; they do nothing. */
package com.ducaller.fsdk.a;

import android.content.Context;

public class a_2 {
    public static void a(Context context, String config) {
    }

    public static void c() {
    }

    public static void a(Context context) {
    }
}
