/*
 * Robolectric tests for where the app places ads: the banner on the main screen and after a call,
 * the Facebook card on the call-end screen, and the enter_main interstitial with its count cap and
 * daily reset. ShadowAdView replaces AdView's behaviour and exposes a static noFill switch and a
 * per-view paused flag. setUp clears noFill and releases the cached models for all three
 * placements, so each test loads anew. State also passes through SharedPreferences:
 * native_config_settings holds the enter_main count and reset stamp, and fb_helper holds a
 * per-placement Facebook no-fill time.
 */
package com.pelvalix.color.changer;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ads.loader.NativeModel;
import com.google.android.gms.ads.AdView;
import com.pelvalix.color.changer.activity.CallEndActivity;
import com.pelvalix.color.changer.activity.NotificationAccessAlertActivity;
import com.pelvalix.color.changer.info.CallLogInfo;
import com.phone.screen.theme.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAdView.class)
public class AdSlotsTest {
    /**
     * One day in milliseconds, used to age the reset stamp.
     */
    private static final long DAY = 86400000L;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The preferences file where the enter_main count and its reset stamp are read back.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("native_config_settings", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        ShadowAdView.noFill = false;
        for (String placement : new String[]{"main_bottom", "call_end", "enter_main"}) {
            NativeModel.release(placement);
        }
        Host.bindDownloadService();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lists this app's notification listener service in the secure setting so the app sees access
     * as granted; the MainActivity interstitial tests call this first.
     */
    private void grantNotificationAccess() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.pelvalix.color.changer.service.NotificationServiceV18");
    }

    private static boolean interstitialReady() {
        return NativeModel.getInstance("enter_main").hasInterstitial();
    }

    @Test
    public void mainScreenShowsBannerAndPausesItWithTheActivity() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // After setup the slot holds exactly one AdView, and its shadow's paused flag follows the
        // activity's pause and resume.
        ViewGroup slot = (ViewGroup) main.get().findViewById(R.id.ad_banner_layout);
        assertEquals(1, slot.getChildCount());
        ShadowAdView banner = Shadow.extract((AdView) slot.getChildAt(0));
        main.pause();
        assertTrue(banner.paused);
        main.resume();
        assertFalse(banner.paused);
    }

    private ViewGroup callEndAdSlot() {
        // Launches CallEndActivity for an incoming call record passed under extra_callinfo, runs
        // the looper so the ad callbacks land, and returns the activity's ad slot.
        CallLogInfo info = new CallLogInfo();
        info.setPhoneNumber("5550100");
        info.setCallType(CallLog.Calls.INCOMING_TYPE);
        Intent intent = new Intent(app, CallEndActivity.class).putExtra("extra_callinfo", info);
        CallEndActivity activity = Robolectric.buildActivity(CallEndActivity.class, intent).setup().get();
        idle();
        return (ViewGroup) activity.findViewById(R.id.ad_banner_layout);
    }

    @Test
    public void callEndShowsBannerOrFbCardWhenOnlyFbAnswers() {
        // A fresh FB no-fill keeps FB from being asked: only the banner answers.
        app.getSharedPreferences("fb_helper", Context.MODE_PRIVATE).edit()
                .putLong("FB_PLACEMENT_ID_CALL_END", System.currentTimeMillis()).apply();
        ViewGroup slot = callEndAdSlot();
        assertEquals(1, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof AdView);

        // Releasing the model, clearing the FB stamp so FB is asked again, and making the banner
        // fail leaves the FB card in the slot, with an "Open" action and one view in its AdChoices
        // container.
        NativeModel.release("call_end");
        app.getSharedPreferences("fb_helper", Context.MODE_PRIVATE).edit().clear().apply();
        ShadowAdView.noFill = true;
        slot = callEndAdSlot();
        assertEquals(1, slot.getChildCount());
        TextView action = (TextView) slot.getChildAt(0).findViewById(R.id.action_btn);
        assertEquals("Open", action.getText().toString());
        assertEquals(1, ((ViewGroup) slot.getChildAt(0).findViewById(R.id.ad_choices_container)).getChildCount());
    }

    @Test
    public void callEndKeepsItsBannerWhenFbAnswersAfterIt() {
        // With no FB stamp and a banner that fills, the slot still holds just the one AdView.
        ViewGroup slot = callEndAdSlot();
        assertEquals(1, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof AdView);
    }

    @Test
    public void enteringMainLoadsInterstitialAndNextEntryShowsAndCountsIt() {
        grantNotificationAccess();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // With access granted, entering main loads the interstitial; a new intent to the same
        // activity shows it and records 1 in count_enter_main.
        assertTrue(interstitialReady());
        main.newIntent(new Intent(app, MainActivity.class));
        assertEquals(1, prefs.getLong("count_enter_main", -1));
    }

    @Test
    public void enterMainLoadsNothingPastCapUntilDailyReset() {
        grantNotificationAccess();
        // With the count at 100 and a reset stamp from now, setup loads no interstitial.
        prefs.edit().putLong("count_enter_main", 100).putLong("key_max_count_reset_enter_main", System.currentTimeMillis()).apply();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertFalse(interstitialReady());
        main.pause().stop().destroy();

        // The stamp is two days old: the next entry resets the count and loads again.
        prefs.edit().putLong("key_max_count_reset_enter_main", System.currentTimeMillis() - 2 * DAY).apply();
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertTrue(interstitialReady());
        assertEquals(0, prefs.getLong("count_enter_main", -1));
    }

    @Test
    public void closingNotificationPromptLoadsThenShowsInterstitial() {
        // Closing the prompt finishes it and loads the interstitial even without access granted;
        // pressing back on a second prompt shows it, counted in the same enter_main counter.
        NotificationAccessAlertActivity alert = Robolectric.buildActivity(NotificationAccessAlertActivity.class).setup().get();
        alert.findViewById(R.id.close).performClick();
        assertTrue(alert.isFinishing());
        idle();
        assertTrue(interstitialReady());

        Robolectric.buildActivity(NotificationAccessAlertActivity.class).setup().get().onBackPressed();
        assertEquals(1, prefs.getLong("count_enter_main", -1));
    }
}
