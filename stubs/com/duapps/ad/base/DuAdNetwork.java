/** Stand-in for the DU ads SDK entry: init(context, config) only logs. */
package com.duapps.ad.base;

import android.content.Context;
import android.util.Log;

public class DuAdNetwork {
    public static void init(Context context, String config) {
        Log.d("DuAdNetwork", "init " + config);
    }
}
