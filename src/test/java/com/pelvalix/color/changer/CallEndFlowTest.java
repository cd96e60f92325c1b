package com.pelvalix.color.changer;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.pelvalix.color.changer.activity.CallEndActivity;
import com.pelvalix.color.changer.info.CallLogInfo;
import com.pelvalix.color.changer.manager.CallManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Call states reach CallManager through IncomingCallReceiver; a call's end opens CallEndActivity 1.5 s later. */
@RunWith(RobolectricTestRunner.class)
public class CallEndFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowTelephonyManager phone =
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));

    /**
     * The platform parcels an intent as it leaves the process, before CallManager clears the call
     * it carried; Robolectric keeps the live object, so the host's copy is made here.
     */
    @Before
    public void parcelStartedIntents() {
        CallManager.getInstance().init(new ContextWrapper(app) {
            @Override
            public void startActivity(Intent intent) {
                Parcel parcel = Parcel.obtain();
                intent.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                super.startActivity(Intent.CREATOR.createFromParcel(parcel));
                parcel.recycle();
            }
        });
        shadowOf(app).clearNextStartedActivities();
    }

    private void state(int state, String number) {
        phone.setCallState(state, number);
    }

    /** The call the end screen was opened with, or null when none opened within 1.5 s. */
    private CallLogInfo endScreen() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        assertEquals(CallEndActivity.class.getName(), intent.getComponent().getClassName());
        return (CallLogInfo) intent.getSerializableExtra("extra_callinfo");
    }

    @Test
    public void callEndOpensCallEndScreenAfterDelay() {
        state(TelephonyManager.CALL_STATE_RINGING, "5550123");
        state(TelephonyManager.CALL_STATE_IDLE, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(app).getNextStartedActivity());

        CallLogInfo call = endScreen();
        assertEquals(CallLog.Calls.MISSED_TYPE, call.getCallType());
        assertEquals("5550123", call.getPhoneNumber());
    }

    @Test
    public void callTypeFollowsTheCallsStates() {
        // nothing recorded: an idle report opens nothing
        state(TelephonyManager.CALL_STATE_IDLE, null);
        assertNull(endScreen());

        // answered: off-hook after ringing makes it incoming, and keeps the ringing number
        state(TelephonyManager.CALL_STATE_RINGING, "5550124");
        state(TelephonyManager.CALL_STATE_OFFHOOK, null);
        state(TelephonyManager.CALL_STATE_IDLE, null);
        CallLogInfo call = endScreen();
        assertEquals(CallLog.Calls.INCOMING_TYPE, call.getCallType());
        assertEquals("5550124", call.getPhoneNumber());

        // the shown call was cleared: a second idle opens nothing
        state(TelephonyManager.CALL_STATE_IDLE, null);
        assertNull(endScreen());

        // dialled out: the outgoing-call broadcast records it as outgoing
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550125"));
        shadowOf(Looper.getMainLooper()).idle();
        state(TelephonyManager.CALL_STATE_OFFHOOK, null);
        state(TelephonyManager.CALL_STATE_IDLE, null);
        call = endScreen();
        assertEquals(CallLog.Calls.OUTGOING_TYPE, call.getCallType());
        assertEquals("5550125", call.getPhoneNumber());
    }
}
