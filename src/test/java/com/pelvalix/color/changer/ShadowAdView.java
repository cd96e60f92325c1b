package com.pelvalix.color.changer;

import com.google.android.gms.ads.AdView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Watches the banner the app shows: whether it is paused, and (with noFill) makes every banner
 * request go unfilled, as the network does when it has no ad.
 */
@Implements(AdView.class)
public class ShadowAdView extends ShadowViewGroup {
    public static boolean noFill;
    public boolean paused;
    @RealObject private AdView real;

    @Implementation
    protected void setAdUnitId(String adUnitId) {
        reflector(AdViewReflector.class, real).setAdUnitId(noFill ? null : adUnitId);
    }

    @Implementation
    protected void pause() {
        paused = true;
    }

    @Implementation
    protected void resume() {
        paused = false;
    }

    @ForType(AdView.class)
    interface AdViewReflector {
        @Direct
        void setAdUnitId(String adUnitId);
    }
}
