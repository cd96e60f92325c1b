/*
 * Robolectric tests for the native-ad model and the interstitial loaders. A reflective helper
 * installs a fake fetched config for the placement "slot". loaded() builds a fresh model in the
 * given mode and drains the main looper so the load callbacks run. tearDown clears both the config
 * and the cached model, so tests share no instance. The PIDS tail supplies maxcount, percent and
 * three SDK entries in a fixed order, and the mode tests rely on that order to predict which ads
 * come back and when.
 */
package com.ads.loader;

import android.app.Application;
import android.os.Looper;

import com.a.a.config.NativeConfigHolder;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeModelTest {
    // mopub has no unit id and fails; admob and fb answer.
    private static final String PIDS = "\"maxcount\":10,\"percent\":100,\"pids\":[{\"sdk\":\"mopub\"},"
            + "{\"sdk\":\"admob\",\"pid\":\"a1\",\"extra\":30},{\"sdk\":\"fb\",\"pid\":\"f1\"}]}";
    private final Application app = RuntimeEnvironment.getApplication();

    /** The fetched config: NativeConfigHolder's container holder has no setter (Tag Manager fills it). */
    private static void fetchedConfig(final String json) throws Exception {
        // The field is static, so set(null, ...) writes it for every NativeConfigHolder user.
        Field field = NativeConfigHolder.class.getDeclaredField("holder");
        field.setAccessible(true);
        // Null clears the field; otherwise the fake holder reports a successful status and returns
        // the JSON only for the key "slot".
        field.set(null, json == null ? null : new ContainerHolder() {
            public Status getStatus() {
                return () -> true;
            }

            public Container getContainer() {
                return key -> "slot".equals(key) ? json : null;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        fetchedConfig(null);
        NativeModel.release("slot");
    }

    private NativeModel loaded(String mode) throws Exception {
        // Releasing first makes getInstance build a new model that reads the config just
        // installed.
        NativeModel.release("slot");
        fetchedConfig("{\"name\":\"slot\",\"mode\":\"" + mode + "\"," + PIDS);
        NativeModel model = NativeModel.getInstance("slot");
        model.loadNative(app);
        // Running the queued main-looper tasks delivers the SDK callbacks before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return model;
    }

    @Test
    public void configParseGivesNullForNullOrBadJson() {
        assertNull(NativeConfig.parse(null));
        // Truncated JSON and a config without the pids part both parse to null; once PIDS is
        // appended, maxCount comes from maxcount.
        assertNull(NativeConfig.parse("{\"name\":\"slot\""));
        assertNull(NativeConfig.parse("{\"name\":\"slot\",\"mode\":\"con\"}"));
        assertEquals(10, NativeConfig.parse("{\"name\":\"slot\",\"mode\":\"con\"," + PIDS).maxCount);
    }

    @Test
    public void seqTakesOneEntryPerLoadFallingToNextOnError() throws Exception {
        NativeModel model = loaded("seq");
        AdHolder ad = model.getNative(null);
        assertEquals("admob", ad.type);
        // The admob entry's extra value 30 surfaces as clickPercent.
        assertEquals(30, ad.clickPercent);
        // fb, after the entry that answered, was never asked
        assertNull(model.getNative(null));
    }

    @Test
    public void conLoadsAllAndHandsThemOutInConfigOrder() throws Exception {
        NativeModel model = loaded("con");
        assertEquals("admob", model.getNative(null).type);
        assertEquals("fb", model.getNative(null).type);
        assertNull(model.getNative(null));
    }

    @Test
    public void conHandsAWaitingListenerOneAdAndCachesTheNext() throws Exception {
        fetchedConfig("{\"name\":\"slot\",\"mode\":\"con\"," + PIDS);
        NativeModel model = NativeModel.getInstance("slot");
        model.loadNative(app);
        List<String> got = new ArrayList<>();
        // With nothing loaded yet, getNative returns null and keeps the listener; after the looper
        // runs, the listener gets only the first ad and the second stays cached for the next call.
        assertNull(model.getNative(ad -> got.add(ad.type)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("admob"), got);
        assertEquals("fb", model.getNative(null).type);
    }

    /**
     * Reads a private field by name from owner's own runtime class; getDeclaredField does not
     * search superclasses.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void closingAShownInterstitialKeepsTheOneLoadedAfterIt() throws Exception {
        // Each loader is loaded, shown, then loaded again while the shown ad is still open; the
        // close callbacks, read by reflection from the shown ad objects and fired afterwards, must
        // not discard the newly loaded ad.
        AdmobInterstitialLoader admob = new AdmobInterstitialLoader(app, "a1");
        AdxInterstitialLoader adx = new AdxInterstitialLoader(app, "x1");
        FbInterstitialLoader fb = new FbInterstitialLoader(app, "f1");
        admob.load();
        adx.load();
        fb.load();
        shadowOf(Looper.getMainLooper()).idle();
        Object shownAdmob = field(admob, "interstitialAd");
        Object shownAdx = field(adx, "interstitialAd");
        Object shownFb = field(fb, "interstitialAd");
        assertTrue(admob.show() && adx.show() && fb.show());
        admob.load();
        adx.load();
        fb.load();
        // the user closes the shown ads (the SDK's close callbacks)
        ((com.google.android.gms.ads.AdListener) field(shownAdmob, "adListener")).onAdClosed();
        ((com.google.android.gms.ads.AdListener) field(shownAdx, "adListener")).onAdClosed();
        ((com.facebook.ads.InterstitialAdListener) field(shownFb, "adListener")).onInterstitialDismissed((com.facebook.ads.Ad) shownFb);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(admob.isLoaded());
        assertTrue(adx.isLoaded());
        assertTrue(fb.isLoaded());
    }
}
