/** Stand-in for the DU ads native ad interface: the members the project's adapter com.duapps.ad.a.AdmobNativeAdapter implements. */
package com.duapps.ad.entity.strategy;

import android.view.View;

import com.duapps.ad.DuAdDataCallBack;
import com.duapps.ad.DuClickCallback;

import java.util.List;

public interface NativeAd {
    boolean isValid();

    void registerViewForInteraction(View view);

    void registerViewForInteraction(View view, List<View> clickableViews);

    void unregisterView();

    void destroy();

    String getId();

    String getAdCoverImageUrl();

    String getAdIconUrl();

    String getAdSocialContext();

    String getAdCallToAction();

    String getAdBody();

    String getAdTitle();

    float getAdStarRating();

    int getAdChannelType();

    void setProcessClickUrlCallback(DuClickCallback callback);

    Object getRealData();

    String getPkgName();

    void setMobulaAdListener(DuAdDataCallBack callBack);

    String getSourceType();

    String getAdSource();

    int getInctRank();
}
