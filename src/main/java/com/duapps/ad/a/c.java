package com.duapps.ad.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.duapps.ad.DuAdDataCallBack;
import com.duapps.ad.DuClickCallback;
import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.ad.stats.g;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;
import java.util.UUID;

/**
 * Adapts a b_2 to the NativeAd interface. Until a(b_2) supplies data, the getters return null, 0
 * or -1.
 */
public class c extends AdListener implements NativeAd {

    private b_2 a;
    private DuAdDataCallBack d;
    private Context b;
    private int c;
    private long f;

    public c(Context context, int position) {
        this.b = context.getApplicationContext();
        this.c = position;
    }

    /**
     * Storing data also restarts the validity window that isValid checks.
     */
    public void a(b_2 nativeData) {
        this.a = nativeData;
        f = System.currentTimeMillis();
    }

    private boolean a() {
        return a != null;
    }

    // a loaded ad stays valid for one hour
    @Override
    public boolean isValid() {
        // Before any data is set, f is 0, so the duration is the full epoch time and the ad reads
        // as invalid. A clock set backwards also fails the duration >= 0 test.
        long duration = System.currentTimeMillis() - f;
        // 3600000 ms is 60 × 60 × 1000.
        return duration >= 0L && duration < 3600000L;
    }

    @Override
    public void registerViewForInteraction(View view) {
        a(view);
    }

    private void a(View view) {
        if (view != null) {
            if (a() && (a.b != null || a.a != null))
                a(view, a);
            // This runs for any non-null view, even when no ad data is bound.
            g.c(b, c);
        }
    }

    @Override
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        a(view);
    }

    @Override
    public void unregisterView() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public String getId() {
        // Every call makes a new random id, so repeated calls for the same ad return different
        // ids.
        return !a() ? null : UUID.randomUUID().toString();
    }

    @Override
    public String getAdCoverImageUrl() {
        return !a() ? null : a.f();
    }

    @Override
    public String getAdIconUrl() {
        return !a() ? null : a.g();
    }

    @Override
    public String getAdSocialContext() {
        return null;
    }

    @Override
    public String getAdCallToAction() {
        return !a() ? null : a.e();
    }

    @Override
    public String getAdBody() {
        return !a() ? null : a.d();
    }

    @Override
    public String getAdTitle() {
        return !a() ? null : a.c();
    }

    @Override
    public float getAdStarRating() {
        return !a() ? 0 : a.h();
    }

    // 4 for an app install ad, 5 for a content ad
    @Override
    public int getAdChannelType() {
        // -1 means no data has been set.
        return a() ? a.a() ? 4 : 5 : -1;
    }

    @Override
    public void setProcessClickUrlCallback(DuClickCallback duClickCallback) {

    }

    @Override
    public Object getRealData() {
        return a;
    }

    // walks down the first children until the matching native ad view is found
    private void a(View view, b_2 nativeData) {
        if (view instanceof NativeAppInstallAdView) {
            NativeAppInstallAdView av = (NativeAppInstallAdView) view;
            av.setNativeAd(nativeData.b);
        } else if (view instanceof NativeContentAdView) {
            NativeContentAdView av = (NativeContentAdView) view;
            av.setNativeAd(nativeData.a);
        } else if (view instanceof ViewGroup)
            a(((ViewGroup) view).getChildAt(0), nativeData);
    }

    @Override
    public String getPkgName() {
        return null;
    }

    @Override
    public void setMobulaAdListener(DuAdDataCallBack callBack) {
        this.d = callBack;
    }

    @Override
    public String getSourceType() {
        return "admob";
    }

    @Override
    public String getAdSource() {
        return "admob";
    }

    @Override
    public int getInctRank() {
        return -1;
    }

    private d e;

    public void a(d eventListener) {
        this.e = eventListener;
    }

    @Override
    public void onAdClosed() {
        if (e != null)
            e.d();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (e != null)
            e.a(errorCode);
    }

    @Override
    public void onAdLeftApplication() {
        if (e != null)
            e.c();
    }

    /**
     * Only this event is forwarded to the DuAdDataCallBack, where it is reported as a click. The
     * other events go to e alone.
     */
    @Override
    public void onAdOpened() {
        if (d != null)
            d.onAdClick();
        if (e != null)
            e.a();
    }

    @Override
    public void onAdLoaded() {
        if (e != null)
            e.b();
    }
}
