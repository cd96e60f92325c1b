package com.duapps.ad.a;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.List;

/**
 * Each constructor sets only one field, b for an app install ad or a for a content ad, so a() and
 * b() never both return true.
 */
public class b_2 {
    public NativeAppInstallAd b;
    public NativeContentAd a;

    public b_2(NativeAppInstallAd installAd) {
        this.b = installAd;
    }

    public b_2(NativeContentAd contentAd) {
        this.a = contentAd;
    }

    public boolean a() {
        return b != null;
    }

    public boolean b() {
        return a != null;
    }

    public String c() {
        String title = null;
        if (a()) {
            title = b.getHeadline().toString();
        } else if (b()) {
            title = a.getHeadline().toString();
        }
        return title;
    }

    public String d() {
        String body = null;
        if (a()) {
            body = b.getBody().toString();
        } else if (b()) {
            body = a.getBody().toString();
        }
        return body;
    }

    public String e() {
        String action = null;
        if (a()) {
            action = b.getCallToAction().toString();
        } else if (b()) {
            action = a.getCallToAction().toString();
        }
        return action;
    }

    /**
     * Only app install ads yield a cover image, taken from the first entry. Content ads and an
     * empty list give null.
     */
    public String f() {
        String url = null;
        if (a()) {
            List<NativeAd.Image> images = b.getImages();
            if (images != null && images.size() > 0)
                url = images.get(0).getUri().toString();
        }
        return url;
    }

    public String g() {
        String url = null;
        if (a()) {
            NativeAd.Image icon = b.getIcon();
            if (icon != null)
                url = icon.getUri().toString();
        } else if (b()) {
            // For content ads the first entry of this list serves as the icon.
            List<NativeAd.Image> icons = a.getImages();
            if (icons != null && icons.size() > 0)
                url = icons.get(0).getUri().toString();
        }
        return url;
    }

    // falls back to 4.5 when no rating is available
    public float h() {
        // Content ads always keep this default.
        float rating = 4.5f;
        if(a()) {
            Double starRating = b.getStarRating();
            if(starRating != null)
                rating = (float)(starRating+0);
        }
        return rating;
    }


}
