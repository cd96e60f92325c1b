package com.pelvalix.color.changer.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.pelvalix.color.changer.MainActivity;
import com.pelvalix.color.changer.analytics.Analytics;
import com.pelvalix.color.changer.call.CallUtils;
import com.pelvalix.color.changer.util.Logger;

/**
 * Answers the ringing call on every resume and closes on the next phone-state broadcast. If none
 * arrives within 4000 ms, it logs a failure and opens the main screen.
 */
public class AcceptCallActivity extends Activity {

    private CallStateReceiver stateReceiver;
    private KeyguardManager keyguardManager;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
    }

    private void registerStateReceiver() {
        stateReceiver = new CallStateReceiver();
        IntentFilter stateFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(stateReceiver, stateFilter);
    }

    private void unregisterStateReceiver() {
        try {
            if (stateReceiver != null) {
                unregisterReceiver(stateReceiver);
                stateReceiver = null;
            }
        } catch (Exception e) {
        }
    }

    private void updateWindowFlags() {
        // The lock-screen flags are added while the keyguard restricts input, and cleared otherwise.
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        } else {
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered before answering so the state change caused by the answer is
        // not missed.
        registerStateReceiver();
        updateWindowFlags();

        CallUtils.acceptCall(getApplicationContext());
        // Each resume arms a new timeout. onPause and finishCall clear it, so it fires at most
        // once per visible period.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Analytics.getInstance(AcceptCallActivity.this).logEvent("fail_call", "call");
                Logger.info("callapp", "answer ringing call failure");
                finishCall();
                openMainScreen();
            }
        }, 4000);
    }


    private void openMainScreen() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("extra_set_notification_use", true);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver never outlives a pause.
        unregisterStateReceiver();
        handler.removeCallbacksAndMessages(null);
    }

    private void finishCall() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    private class CallStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any phone-state change, not only off-hook, is treated as success.
            finishCall();
        }
    }
}
