package com.pelvalix.color.changer.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.ads.loader.NativeModel;
import com.phone.screen.theme.R;
import com.pelvalix.color.changer.BaseActivity;
import com.pelvalix.color.changer.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Full-screen prompt to enable notification access. Closing it by button or back tries to show the
 * "enter_main" interstitial, but the enable button skips that.
 */
public class NotificationAccessAlertActivity extends BaseActivity implements
        View.OnClickListener {
    private static final SimpleDateFormat timeFormat =
            new SimpleDateFormat("HH:mm aa", Locale.getDefault());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cfcp_notification_access_alert_layout);
        bindButtons();
        refreshState();
        resizeWindow();

        // The translucent-bar flags exist only from API 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);

        refreshState();
    }

    private void resizeWindow() {
        WindowManager.LayoutParams params = getWindow().getAttributes();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        params.width = dm.widthPixels;
        params.height = dm.heightPixels;

        getWindow().setAttributes(params);
    }

    private void bindButtons() {
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.enable_btn).setOnClickListener(this);
    }

    private void refreshState() {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.enable_btn) {
            AppUtils.openNotificationAccessSettings(this);

            finish();
        } else if (view.getId() == R.id.close) {
            dismissAlert();

            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass finishes the screen first, and dismissAlert still runs afterwards.
        super.onBackPressed();

        dismissAlert();
    }

    private void dismissAlert() {
        // Shows the interstitial if one is cached. Otherwise it only starts loading one, and
        // nothing is shown now.
        if(NativeModel.getInstance("enter_main").hasInterstitial()){
            NativeModel.getInstance("enter_main").showInterstitial();
        }else{
            NativeModel.getInstance("enter_main").loadInterstitial(this);
        }
    }
}
