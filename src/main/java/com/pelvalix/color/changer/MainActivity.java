/*
 * Main screen that, on creation, starts the theme list download, initializes Mobile Ads, wires up
 * the drawer, loads a bottom banner through the "main_bottom" NativeModel slot, makes the system
 * bars transparent, and then checks notification access. Without that access it opens
 * NotificationAccessAlertActivity; with it, it shows the "enter_main" interstitial if one is
 * cached, or starts loading one. An AdMob banner view is paused and resumed with the activity, and
 * both ad slots are released in onDestroy.
 */
package com.pelvalix.color.changer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ads.loader.AdHolder;
import com.ads.loader.NativeModel;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.phone.screen.theme.R;
import com.pelvalix.color.changer.activity.NotificationAccessAlertActivity;
import com.pelvalix.color.changer.analytics.Analytics;
import com.pelvalix.color.changer.manager.ThemeManager;
import com.pelvalix.color.changer.util.AppUtils;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout adContainer;
    /**
     * The banner view currently attached to adContainer; it stays null until a holder of type
     * "admob_banner" arrives.
     */
    private View adView;
    /**
     * Set directly from getNative and replaced again when the load callback fires.
     */
    private AdHolder bannerAd;
    private DrawerLayout drawerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ThemeManager.getInstance().downloadThemeList();
        MobileAds.initialize(this, "");
        initViews();
        loadAds();
        makeStatusBarTransparent();
        checkPermissions();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so getIntent returns the new one, then reruns the permission
        // check, which logs the permission events again.
        setIntent(intent);
        checkPermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeBanner();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseBanner();
    }

    @Override
    public void onDestroy() {
        // Frees both slots this activity used and destroys the banner holder before the activity
        // is torn down.
        NativeModel.release("main_bottom");
        if (this.bannerAd != null) {
            this.bannerAd.destroy();
        }
        NativeModel.release("enter_main");
        super.onDestroy();
    }

    private void checkPermissions() {
        // Each enabled permission is logged on its own, while permission_total is logged on every
        // check. For example, 10 checks with 7 "notification_enable_true" events give the share of
        // checks that had access.
        boolean notiAccessEnable = AppUtils.isNotificationAccessEnabled(this);
        if (notiAccessEnable) {
            Analytics.getInstance(this).logEvent("notification_enable_true", "permission");
        }
        if (AppUtils.canDrawOverlays(this)) {
            Analytics.getInstance(this).logEvent("drawoverly_enable_true", "permission");
        }
        Analytics.getInstance(this).logEvent("permission_total", "permission");
        // Only notification access controls the branch; overlay permission is logged but does not
        // change the flow.
        if (!notiAccessEnable) {
            startActivity(new Intent(this, NotificationAccessAlertActivity.class));
        } else {
            handleEnterMain();
        }
    }

    private void initViews() {
        this.drawerLayout = (DrawerLayout) findViewById(R.id.id_drawerlayout);
        findViewById(R.id.logo).setOnClickListener(this);
        this.adContainer = (RelativeLayout) findViewById(R.id.ad_banner_layout);
    }

    private void loadAds() {
        NativeModel.getInstance("main_bottom").loadNative(this, AdSize.SMART_BANNER);
        loadBanner();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.logo) {
            this.drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            AppUtils.canDrawOverlays(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        if (this.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            this.drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            super.onBackPressed();
        }
    }

    private void makeStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Clears the translucent flags, then the layout flags let content extend behind the
            // status and navigation bars. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the
            // transparent bar colors below to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    private void loadBanner() {
        // getNative may return an already loaded holder right away, or null with the listener
        // firing later. showBanner is called on both paths, so either one can attach the view.
        this.bannerAd = NativeModel.getInstance("main_bottom").getNative(new NativeModel.NativeAdListener() {
            @Override
            public void onNativeAdLoaded(AdHolder ad) {
                MainActivity.this.bannerAd = ad;
                MainActivity.this.showBanner();
            }
        });
        showBanner();
    }

    private void showBanner() {
        if (this.bannerAd != null) {
            // Other ad types leave adView unchanged, so a first non-banner holder shows nothing.
            if (this.bannerAd.type.equals("admob_banner")) {
                this.adView = (View) this.bannerAd.ad;
            }
            // removeAllViews keeps a second call, from the callback after the immediate attempt,
            // from stacking views. The isFinishing check stops attaching a view to an activity
            // that is closing.
            if (this.adView != null && this.adContainer != null && !isFinishing()) {
                this.adContainer.removeAllViews();
                this.adContainer.addView(this.adView);
            }
        }
    }

    private void resumeBanner() {
        // instanceof is also false for null, so this is a no-op until an AdMob view has been
        // shown.
        if (this.adView instanceof AdView) {
            ((AdView) this.adView).resume();
        }
    }

    private void pauseBanner() {
        if (this.adView instanceof AdView) {
            ((AdView) this.adView).pause();
        }
    }

    private void handleEnterMain() {
        // Shows a cached interstitial if there is one; otherwise it only starts loading, and
        // nothing is shown on this pass.
        if (NativeModel.getInstance("enter_main").hasInterstitial()) {
            NativeModel.getInstance("enter_main").showInterstitial();
        } else {
            NativeModel.getInstance("enter_main").loadInterstitial(this);
        }
    }
}
