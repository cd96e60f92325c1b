/*
 * Base activity that reports each resume and pause to Analytics, so subclasses that call super get
 * page-visibility events without extra code.
 */
package com.pelvalix.color.changer;

import android.support.v4.app.FragmentActivity;

import com.pelvalix.color.changer.analytics.Analytics;

public class BaseActivity extends FragmentActivity {
    @Override
    protected void onResume() {
        super.onResume();
        Analytics.getInstance(this).onPageResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.getInstance(this).onPagePause();
    }
}
