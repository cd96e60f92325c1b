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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeModelTest {
    // mopub has no unit id and fails; admob and fb answer.
    private static final String PIDS = "\"maxcount\":10,\"percent\":100,\"pids\":[{\"sdk\":\"mopub\"},"
            + "{\"sdk\":\"admob\",\"pid\":\"a1\",\"extra\":30},{\"sdk\":\"fb\",\"pid\":\"f1\"}]}";
    private final Application app = RuntimeEnvironment.getApplication();

    /** The fetched config: NativeConfigHolder's container holder has no setter (Tag Manager fills it). */
    private static void fetchedConfig(final String json) throws Exception {
        Field field = NativeConfigHolder.class.getDeclaredField("holder");
        field.setAccessible(true);
        field.set(null, json == null ? null : new ContainerHolder() {
            public Status a() {
                return () -> true;
            }

            public Container b() {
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
        NativeModel.release("slot");
        fetchedConfig("{\"name\":\"slot\",\"mode\":\"" + mode + "\"," + PIDS);
        NativeModel model = NativeModel.getInstance("slot");
        model.loadNative(app);
        shadowOf(Looper.getMainLooper()).idle();
        return model;
    }

    @Test
    public void configParseGivesNullForNullOrBadJson() {
        assertNull(NativeConfig.parse(null));
        assertNull(NativeConfig.parse("{\"name\":\"slot\""));
        assertNull(NativeConfig.parse("{\"name\":\"slot\",\"mode\":\"con\"}"));
        assertEquals(10, NativeConfig.parse("{\"name\":\"slot\",\"mode\":\"con\"," + PIDS).maxCount);
    }

    @Test
    public void seqTakesOneEntryPerLoadFallingToNextOnError() throws Exception {
        NativeModel model = loaded("seq");
        AdHolder ad = model.getNative(null);
        assertEquals("admob", ad.type);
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
}
