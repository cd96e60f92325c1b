/** Stand-in for the Facebook Audience Network native ad: loadAd() answers later on the main looper (null placement id: no-fill) with plain texts and a grey icon; views given to registerViewForInteraction report clicks; destroy() drops the loaded ad. */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.Collections;
import java.util.List;

public class NativeAd implements Ad {
    public static class Image {
    }

    private final String placementId;
    private AdListener adListener;
    private boolean loaded;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Makes no network request: a null placement id always gets no-fill, and any other id always
     * loads.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null) {
                    adListener.onError(NativeAd.this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                } else {
                    loaded = true;
                    adListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void destroy() {
        loaded = false;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public Image getAdIcon() {
        return new Image();
    }

    /**
     * Fills the view grey; the real method downloads the ad's image.
     */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        imageView.setImageDrawable(new ColorDrawable(Color.LTGRAY));
    }

    /**
     * These texts are fixed here; the real ad returns the loaded ad's own.
     */
    public String getAdTitle() {
        return "Ad";
    }

    public String getAdBody() {
        return "Ad body";
    }

    public String j() {
        return "Sponsored";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public void registerViewForInteraction(View view) {
        registerViewForInteraction(view, Collections.singletonList(view));
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        for (View v : clickableViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    adListener.onAdClicked(NativeAd.this);
                }
            });
        }
    }
}
