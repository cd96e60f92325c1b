/** Stand-in for the DU ads statistics: c(context, position) logs an impression. */
package com.duapps.ad.stats;

import android.content.Context;
import android.util.Log;

public class g {
    public static void c(Context context, int position) {
        Log.d("DuAdStats", "impression position=" + position);
    }
}
