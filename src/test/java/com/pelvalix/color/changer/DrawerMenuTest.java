/*
 * Drives MainActivity under Robolectric and checks three drawer behaviours: the call-screen switch
 * decides whether a ringing call starts InCallWindowService, and its off state survives a new
 * activity; About starts a view intent, or shows a toast when nothing can answer it; and ten logo
 * taps in quick succession show a debug dialog. Each test builds the screen through start(), and
 * the static ringAndOverlayNumber helper turns "did the overlay start, and with which number" into
 * one returned string.
 */
package com.pelvalix.color.changer;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.CompoundButton;

import com.pelvalix.color.changer.service.InCallWindowService;
import com.phone.screen.theme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer (SlideMenuFragment in MainActivity): the call-screen switch, About, the logo's debug taps. */
@RunWith(RobolectricTestRunner.class)
public class DrawerMenuTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Binds the download service through Host before the activity is built, then drains the main
     * looper and forgets activities started during setup, so a test's getNextStartedActivity sees
     * only what its own clicks start.
     */
    private MainActivity start() {
        Host.bindDownloadService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();
        return activity;
    }

    /** Rings with a number, hangs up, and returns the number the overlay was started with (null: not started). */
    static String ringAndOverlayNumber(Application app, String number) {
        // Clearing first means the loop below sees only a start caused by this ring; if several
        // InCallWindowService starts were recorded, the last one's EXTRA_TEXT wins, and with none
        // the result stays null.
        shadowOf(app).clearStartedServices();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        String shown = null;
        for (Intent i : shadowOf(app).getAllStartedServices()) {
            if (InCallWindowService.class.getName().equals(i.getComponent().getClassName())) {
                shown = i.getStringExtra(Intent.EXTRA_TEXT);
            }
        }
        // The phone is put back to idle after reading, so the next call of this helper rings as a
        // new call.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        return shown;
    }

    @Test
    public void switchTurnsCallScreenOffAndOnAndSurvivesRestart() {
        MainActivity activity = start();
        CompoundButton callScreen = (CompoundButton) activity.findViewById(R.id.main_switch);
        // The switch starts checked; one click turns it off, and a ring then starts no overlay.
        assertTrue(callScreen.isChecked());
        callScreen.performClick();
        assertNull(ringAndOverlayNumber(app, "5550101"));

        // A fresh activity is built after finishing this one, so the unchecked state has to come
        // back from storage rather than from the old view.
        activity.finish();
        ActivityController<MainActivity> restarted = Robolectric.buildActivity(MainActivity.class).setup();
        callScreen = (CompoundButton) restarted.get().findViewById(R.id.main_switch);
        assertFalse(callScreen.isChecked());
        assertNull(ringAndOverlayNumber(app, "5550102"));

        // Clicking the restored switch turns it on again, and the ring's number reaches the
        // overlay unchanged.
        callScreen.performClick();
        assertEquals("5550103", ringAndOverlayNumber(app, "5550103"));
    }

    @Test
    public void aboutOpensBrowserOrToastsWhenNoneAnswers() {
        MainActivity activity = start();
        activity.findViewById(R.id.settings_about).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://about.example/"), browser.getData());

        // With checkActivities(true), Robolectric's startActivity throws when no activity resolves
        // the intent, so this second click takes the not-found path and shows the toast; the flag
        // is reset afterwards.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.settings_about).performClick();
        assertEquals(app.getString(R.string.cfcp_browser_not_found), ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);
    }

    @Test
    public void tenQuickLogoTapsShowDebugInfoNineDoNot() {
        MainActivity activity = start();
        // Nine taps, a one-second pause, then nine more show no dialog, so the first run does not
        // carry over: 9 + 9 = 18 taps, yet only the tenth tap of the second run opens it.
        for (int i = 0; i < 9; i++) {
            activity.findViewById(R.id.logo_view).performClick();
        }
        // a second without a tap starts the count again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        for (int i = 0; i < 9; i++) {
            activity.findViewById(R.id.logo_view).performClick();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        activity.findViewById(R.id.logo_view).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Version: 1.0 (1)"));
    }
}
