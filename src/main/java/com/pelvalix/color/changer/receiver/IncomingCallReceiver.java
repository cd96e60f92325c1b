/*
 * Bridges telephony events to the app. A broadcast receiver records outgoing numbers, and a single
 * PhoneStateListener drives the call overlay through RINGING, OFFHOOK and IDLE. Each handled event
 * passes call data to CallManager and starts PermanentService. CallStateListener.startListening
 * has to run before callbacks arrive, because it stores the Context those callbacks use.
 */
package com.pelvalix.color.changer.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.pelvalix.color.changer.App;
import com.pelvalix.color.changer.analytics.Analytics;
import com.pelvalix.color.changer.manager.CallManager;
import com.pelvalix.color.changer.manager.ColorPhoneSettings;
import com.pelvalix.color.changer.service.InCallWindowService;
import com.pelvalix.color.changer.service.PermanentService;
import com.pelvalix.color.changer.util.Logger;

public class IncomingCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // Phone-state broadcasts take no action of their own. They fall through to start
            // PermanentService, as every non-null intent does.
            if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            } else if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
                String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                CallManager.getInstance().updateCallInfo(number, TelephonyManager.CALL_STATE_OFFHOOK);
            }
            startPermanentService(context);
        }
    }

    private static void startPermanentService(final Context context) {
        if (context != null) {
            Intent serviceIntent = new Intent(context, PermanentService.class);
            context.startService(serviceIntent);
        }
    }

    /**
     * Holder idiom: the listener is built on first access to this class. JVM class initialization
     * keeps it one shared instance, so repeated startListening calls re-register the same object
     * instead of adding a second one.
     */
    private static class ListenerHolder {
        private static final CallStateListener listener = new CallStateListener();
    }

    public static class CallStateListener extends PhoneStateListener {
        /**
         * Static, and set only by startListening. Until then it is null, and startPermanentService
         * skips its work.
         */
        private static Context context;

        public static void startListening(final Context ctx) {
            Logger.debug("colorcall", "listen call state");
            context = ctx;
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(ListenerHolder.listener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // onCallEnded receives every state change, including RINGING and OFFHOOK, before the
            // per-state branches below run.
            CallManager.getInstance().onCallEnded(state, incomingNumber);
            startPermanentService(context);
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                stopInCallWindow(incomingNumber);
            } else if (state == TelephonyManager.CALL_STATE_RINGING) {
                // A ringing call is first recorded with MISSED_TYPE. The call_count event is
                // logged regardless, but the overlay opens only when the color-phone setting is
                // enabled.
                CallManager.getInstance().updateCallInfo(incomingNumber, CallLog.Calls.MISSED_TYPE);
                Analytics.getInstance(context).logEvent("call_count", "call");
                if (ColorPhoneSettings.getInstance().isEnabled()) {
                    startInCallWindow(incomingNumber);
                }
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                CallManager.getInstance().updateCallInfo(incomingNumber, TelephonyManager.CALL_STATE_IDLE);
                onCallOffhook(incomingNumber);
            }
        }

        private void stopInCallWindow(final String incomingNumber) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(App.getAppContext(), InCallWindowService.class));
            App.getAppContext().stopService(intent);
        }

        private void startInCallWindow(final String incomingNumber) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(App.getAppContext(), InCallWindowService.class));
            // InCallWindowService.onStartCommand reads the number back from EXTRA_TEXT.
            intent.putExtra(Intent.EXTRA_TEXT, incomingNumber);
            App.getAppContext().startService(intent);
        }

        private void onCallOffhook(final String incomingNumber) {
        }
    }
}
