/*
 * One test walks the receiver's whole life: creating PermanentService, a screen-off broadcast that
 * starts PActivity, a screen-on broadcast that finishes it, and after the service is destroyed, a
 * screen-off that starts nothing. PowerManager's interactive state is set to match each broadcast
 * before it is sent.
 */
package com.pelvalix.color.changer;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.pelvalix.color.changer.activity.PActivity;
import com.pelvalix.color.changer.service.PermanentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PermanentService keeps PActivity.OnePixelReceiver registered: screen off opens PActivity, screen on closes it. */
@RunWith(RobolectricTestRunner.class)
public class ScreenOffTest {

    @Test
    public void screenOffStartsOnePixelActivityAndScreenOnFinishesIt() {
        Application app = RuntimeEnvironment.getApplication();
        // The service is only created, with no start command, and that alone must register the
        // receiver.
        ServiceController<PermanentService> service = Robolectric.buildService(PermanentService.class).create();
        // Activities started while the service was created are dropped so the next read is the one
        // the screen-off broadcast caused.
        shadowOf(app).clearNextStartedActivities();
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PActivity.class.getName(), started.getComponent().getClassName());
        // The activity is built from the intent the receiver started, so it runs as launched and
        // must still be open after setup.
        PActivity pixel = Robolectric.buildActivity(PActivity.class, started).setup().get();
        assertFalse(pixel.isFinishing());

        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pixel.isFinishing());

        // once the service is gone, the screen no longer reaches the receiver
        service.destroy();
        // Cleared before the last broadcast, so a null read shows that this screen-off started
        // nothing.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
