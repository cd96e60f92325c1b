/*
 * Notification listener that only logs each posted or removed notification and the listener
 * connection, taking no other action on them.
 */
package com.pelvalix.color.changer.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.pelvalix.color.changer.util.Logger;

public class NotificationServiceV18 extends NotificationListenerService {

    @Override
    public void onNotificationPosted(final StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        // StatusBarNotification's toString supplies the package, id and other details that end up
        // in this log line.
        Logger.info("colorcall", "Notification posted sbn : " + sbn);
    }

    @Override
    public void onNotificationRemoved(final StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
        Logger.info("colorcall", "Notification removed sbn : " + sbn);
    }

    @Override
    public void onListenerConnected() {
        Logger.info("colorcall", "onListenerConnected");
    }
}
