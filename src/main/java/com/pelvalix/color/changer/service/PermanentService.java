/*
 * Keeps a screen on/off receiver registered for as long as the service runs. onCreate registers
 * the receiver and onDestroy unregisters it. START_STICKY asks the system to recreate the service
 * after it is killed, which registers the receiver again.
 */
package com.pelvalix.color.changer.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.pelvalix.color.changer.activity.PActivity;

/**
 * Sticky keep-alive service. While it runs, screen off and on reach PActivity.OnePixelReceiver,
 * which only works registered in code.
 */
public class PermanentService extends Service {
    private PActivity.OnePixelReceiver screenReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        screenReceiver = new PActivity.OnePixelReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenReceiver);
        super.onDestroy();
    }
}
