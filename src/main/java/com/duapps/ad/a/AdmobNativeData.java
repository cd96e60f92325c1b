package com.duapps.ad.a;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.List;

/**
 * Each constructor sets only one field, installAd for an app install ad or contentAd for a content
 * ad, so isInstallAd() and isContentAd() never both return true.
 */
public class AdmobNativeData {
    public NativeAppInstallAd installAd;
    public NativeContentAd contentAd;

    public AdmobNativeData(NativeAppInstallAd installAd) {
        this.installAd = installAd;
    }

    public AdmobNativeData(NativeContentAd contentAd) {
        this.contentAd = contentAd;
    }

    public boolean isInstallAd() {
        return installAd != null;
    }

    public boolean isContentAd() {
        return contentAd != null;
    }

    public String getTitle() {
        String title = null;
        if (isInstallAd()) {
            title = installAd.getHeadline().toString();
        } else if (isContentAd()) {
            title = contentAd.getHeadline().toString();
        }
        return title;
    }

    public String getBody() {
        String body = null;
        if (isInstallAd()) {
            body = installAd.getBody().toString();
        } else if (isContentAd()) {
            body = contentAd.getBody().toString();
        }
        return body;
    }

    public String getCallToAction() {
        String action = null;
        if (isInstallAd()) {
            action = installAd.getCallToAction().toString();
        } else if (isContentAd()) {
            action = contentAd.getCallToAction().toString();
        }
        return action;
    }

    /**
     * Only app install ads yield a cover image, taken from the first entry. Content ads and an
     * empty list give null.
     */
    public String getCoverImageUrl() {
        String url = null;
        if (isInstallAd()) {
            List<NativeAd.Image> images = installAd.getImages();
            if (images != null && images.size() > 0)
                url = images.get(0).getUri().toString();
        }
        return url;
    }

    public String getIconUrl() {
        String url = null;
        if (isInstallAd()) {
            NativeAd.Image icon = installAd.getIcon();
            if (icon != null)
                url = icon.getUri().toString();
        } else if (isContentAd()) {
            // For content ads the first entry of this list serves as the icon.
            List<NativeAd.Image> icons = contentAd.getImages();
            if (icons != null && icons.size() > 0)
                url = icons.get(0).getUri().toString();
        }
        return url;
    }

    // falls back to 4.5 when no rating is available
    public float getStarRating() {
        // Content ads always keep this default.
        float rating = 4.5f;
        if(isInstallAd()) {
            Double starRating = installAd.getStarRating();
            if(starRating != null)
                rating = (float)(starRating+0);
        }
        return rating;
    }


}
