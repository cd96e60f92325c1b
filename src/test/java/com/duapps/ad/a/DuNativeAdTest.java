/*
 * Robolectric tests for AdmobNativeAdapter. Each test builds fake install or content ads from the
 * Google formats API with stub images, wraps them in AdmobNativeData and passes them to setData.
 * The getters are checked together as one string joined with "|". For install ads the test also
 * checks how isValid changes as the clock moves on.
 */
package com.duapps.ad.a;

import android.net.Uri;
import android.os.SystemClock;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DuNativeAdTest {

    /**
     * Stub image whose URI is parsed from the given string.
     */
    private static NativeAd.Image image(final String url) {
        return new NativeAd.Image() {
            @Override
            public Uri getUri() {
                return Uri.parse(url);
            }
        };
    }

    // Instrumented so that the adapter reads Robolectric's clock, set here to a real date.
    @Test
    @Config(instrumentedPackages = "com.duapps.ad.a")
    public void reportsInstallAdAndIsValidForAnHourAfterDataIsSet() {
        SystemClock.setCurrentTimeMillis(1700000000000L);
        AdmobNativeAdapter ad = new AdmobNativeAdapter(RuntimeEnvironment.getApplication(), 1);
        // Before setData the adapter is invalid and has no title.
        assertFalse(ad.isValid());
        assertNull(ad.getAdTitle());
        ad.setData(new AdmobNativeData(new NativeAppInstallAd() {
            public CharSequence getHeadline() { return "Chess"; }
            public List<NativeAd.Image> getImages() { return Collections.singletonList(image("http://ads.test/cover.png")); }
            public CharSequence getBody() { return "Play online"; }
            public NativeAd.Image getIcon() { return image("http://ads.test/icon.png"); }
            public CharSequence getCallToAction() { return "Install"; }
            public Double getStarRating() { return 4.0; }
        }));
        // An install ad maps its first image to the cover URL, its icon to the icon URL and passes
        // its 4.0 rating through, with channel type 4.
        assertEquals("Chess|Play online|Install|http://ads.test/cover.png|http://ads.test/icon.png|4.0|4",
                ad.getAdTitle() + "|" + ad.getAdBody() + "|" + ad.getAdCallToAction() + "|" + ad.getAdCoverImageUrl()
                        + "|" + ad.getAdIconUrl() + "|" + ad.getAdStarRating() + "|" + ad.getAdChannelType());
        assertTrue(ad.isValid());
        // 59 minutes after setData the ad is still valid and 61 minutes after it is not, so the
        // limit lies between the two.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(59));
        assertTrue(ad.isValid());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        assertFalse(ad.isValid());
    }

    @Test
    public void reportsContentAd() {
        AdmobNativeAdapter ad = new AdmobNativeAdapter(RuntimeEnvironment.getApplication(), 1);
        ad.setData(new AdmobNativeData(new NativeContentAd() {
            public CharSequence getHeadline() { return "News"; }
            public List<NativeAd.Image> getImages() { return Collections.singletonList(image("http://ads.test/logo.png")); }
            public CharSequence getBody() { return "Daily news"; }
            public CharSequence getCallToAction() { return "Read"; }
        }));
        // A content ad has no separate icon, so the cover is null and its first image becomes the
        // icon URL; it reports rating 4.5 and channel type 5.
        assertEquals("News|Daily news|Read|null|http://ads.test/logo.png|4.5|5",
                ad.getAdTitle() + "|" + ad.getAdBody() + "|" + ad.getAdCallToAction() + "|" + ad.getAdCoverImageUrl()
                        + "|" + ad.getAdIconUrl() + "|" + ad.getAdStarRating() + "|" + ad.getAdChannelType());
    }
}
