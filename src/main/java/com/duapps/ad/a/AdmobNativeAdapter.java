/*
 * Wraps one AdMob native ad, either app install or content, behind the NativeAd interface and
 * relays AdMob's AdListener callbacks. setData stores the ad and starts a one-hour validity
 * window. registerViewForInteraction then binds the ad to the matching AdMob view found inside the
 * caller's layout. Opens are passed to the DuAdDataCallBack set through setMobulaAdListener, and
 * each lifecycle callback goes to the listener set through setEventListener when one is present.
 */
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
 * Adapts an AdmobNativeData to the NativeAd interface. Until setData(AdmobNativeData) supplies
 * data, the getters return null, 0 or -1.
 */
public class AdmobNativeAdapter extends AdListener implements NativeAd {

    /**
     * Null until setData runs; the getters that read it check hasData first, while getRealData
     * returns it as is, null included.
     */
    private AdmobNativeData nativeData;
    private DuAdDataCallBack adDataCallBack;
    private Context context;
    private int position;
    private long dataSetTime;

    public AdmobNativeAdapter(Context context, int position) {
        // Only the application context is kept, so the adapter holds no reference to an Activity
        // passed in.
        this.context = context.getApplicationContext();
        this.position = position;
    }

    public void setData(AdmobNativeData nativeData) {
        this.nativeData = nativeData;
        // Each setData call overwrites this time, so setting new data restarts the one-hour
        // window.
        dataSetTime = System.currentTimeMillis();
    }

    private boolean hasData() {
        return nativeData != null;
    }

    // a loaded ad stays valid for one hour
    @Override
    public boolean isValid() {
        // Before any data is set, dataSetTime is 0, so the duration is the full epoch time and the
        // ad reads as invalid. A clock set backwards also fails the duration >= 0 test.
        long duration = System.currentTimeMillis() - dataSetTime;
        // 3600000 is 60 × 60 × 1000 ms. Data set 30 minutes ago gives 1800000 and is valid; at
        // exactly 3600000 the exclusive upper bound makes it invalid.
        return duration >= 0L && duration < 3600000L;
    }

    @Override
    public void registerViewForInteraction(View view) {
        registerView(view);
    }

    private void registerView(View view) {
        if (view != null) {
            // Binding needs an ad of either type; without one the view is left unbound, but the
            // call below still runs.
            if (hasData() && (nativeData.installAd != null || nativeData.contentAd != null))
                bindNativeAdView(view, nativeData);
            // Called with this adapter's position for every non-null view, whether or not an ad
            // was bound.
            g.c(context, position);
        }
    }

    @Override
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        // clickableViews is ignored, so the result is the same as the one-argument overload.
        registerView(view);
    }

    @Override
    public void unregisterView() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public String getId() {
        // A new random UUID is made on each call, so two calls for the same ad return different
        // ids.
        return !hasData() ? null : UUID.randomUUID().toString();
    }

    @Override
    public String getAdCoverImageUrl() {
        return !hasData() ? null : nativeData.getCoverImageUrl();
    }

    @Override
    public String getAdIconUrl() {
        return !hasData() ? null : nativeData.getIconUrl();
    }

    @Override
    public String getAdSocialContext() {
        return null;
    }

    @Override
    public String getAdCallToAction() {
        return !hasData() ? null : nativeData.getCallToAction();
    }

    @Override
    public String getAdBody() {
        return !hasData() ? null : nativeData.getBody();
    }

    @Override
    public String getAdTitle() {
        return !hasData() ? null : nativeData.getTitle();
    }

    @Override
    public float getAdStarRating() {
        return !hasData() ? 0 : nativeData.getStarRating();
    }

    // 4 for an app install ad, 5 for a content ad
    @Override
    public int getAdChannelType() {
        return hasData() ? nativeData.isInstallAd() ? 4 : 5 : -1;
    }

    @Override
    public void setProcessClickUrlCallback(DuClickCallback duClickCallback) {

    }

    @Override
    public Object getRealData() {
        return nativeData;
    }

    // walks down the first children until the matching native ad view is found
    private void bindNativeAdView(View view, AdmobNativeData nativeData) {
        // A view that is neither native ad view type nor a ViewGroup ends the search unbound. An
        // empty ViewGroup gives a null child, which fails every instanceof test and also ends it.
        // Siblings after the first child are never examined.
        if (view instanceof NativeAppInstallAdView) {
            NativeAppInstallAdView av = (NativeAppInstallAdView) view;
            av.setNativeAd(nativeData.installAd);
        } else if (view instanceof NativeContentAdView) {
            NativeContentAdView av = (NativeContentAdView) view;
            av.setNativeAd(nativeData.contentAd);
        } else if (view instanceof ViewGroup)
            bindNativeAdView(((ViewGroup) view).getChildAt(0), nativeData);
    }

    @Override
    public String getPkgName() {
        return null;
    }

    @Override
    public void setMobulaAdListener(DuAdDataCallBack callBack) {
        this.adDataCallBack = callBack;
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

    private d eventListener;

    /**
     * A replaced listener receives the next AdMob callback, and null turns forwarding off.
     */
    public void setEventListener(d eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void onAdClosed() {
        if (eventListener != null)
            eventListener.d();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (eventListener != null)
            eventListener.a(errorCode);
    }

    @Override
    public void onAdLeftApplication() {
        if (eventListener != null)
            eventListener.c();
    }

    /**
     * Only this event is forwarded to the DuAdDataCallBack, where it is reported as a click. The
     * other events go to eventListener alone.
     */
    @Override
    public void onAdOpened() {
        if (adDataCallBack != null)
            adDataCallBack.onAdClick();
        if (eventListener != null)
            eventListener.a();
    }

    @Override
    public void onAdLoaded() {
        if (eventListener != null)
            eventListener.b();
    }
}
