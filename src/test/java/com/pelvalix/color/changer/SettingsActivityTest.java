/*
 * Clicks each settings row in turn and checks what it starts: the notification listener settings,
 * a preview start of InCallWindowService with the number "112", an overlay permission request for
 * this package with request code 0, and a CallEndActivity carrying a missed call from that number.
 * The last intent is then opened to check that the end screen shows "Missed call" and the number.
 * Each result is read right after its click, so every queue holds the single item that click
 * produced.
 */
package com.pelvalix.color.changer;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.Settings;
import android.widget.TextView;

import com.pelvalix.color.changer.activity.CallEndActivity;
import com.pelvalix.color.changer.activity.SettingsActivity;
import com.pelvalix.color.changer.info.CallLogInfo;
import com.pelvalix.color.changer.service.InCallWindowService;
import com.phone.screen.theme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachRowDoesWhatItsBranchSays() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Services started during setup are dropped so getNextStartedService returns the preview
        // start.
        shadowOf(app).clearStartedServices();

        activity.findViewById(R.id.n_use).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());

        activity.findViewById(R.id.n_preview).performClick();
        Intent preview = shadowOf(app).getNextStartedService();
        assertEquals(InCallWindowService.class.getName(), preview.getComponent().getClassName());
        assertEquals("112", preview.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.n_float).performClick();
        // The permission screen is started for a result, so it is read from the activity's shadow
        // rather than the application's.
        ShadowActivity.IntentForResult overlay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), overlay.intent.getData());
        assertEquals(0, overlay.requestCode);

        activity.findViewById(R.id.n_call_end).performClick();
        Intent callEnd = shadowOf(app).getNextStartedActivity();
        assertEquals(CallEndActivity.class.getName(), callEnd.getComponent().getClassName());
        CallLogInfo call = (CallLogInfo) callEnd.getSerializableExtra("extra_callinfo");
        assertEquals(CallLog.Calls.MISSED_TYPE, call.getCallType());
        assertEquals("112", call.getPhoneNumber());

        // The activity is built from the clicked row's intent, so the shown text comes from its
        // CallLogInfo extra.
        CallEndActivity screen = Robolectric.buildActivity(CallEndActivity.class, callEnd).setup().get();
        assertEquals("Missed call", ((TextView) screen.findViewById(R.id.alert_call_hint1)).getText().toString());
        assertEquals("112", ((TextView) screen.findViewById(R.id.alert_main_text)).getText().toString());
    }
}
