package com.pelvalix.color.changer.call;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Build;
import android.os.IBinder;
import android.view.KeyEvent;

import com.android.internal.telephony.ITelephony;
import com.pelvalix.color.changer.activity.AcceptCallActivity;
import com.pelvalix.color.changer.service.NotificationServiceV18;
import com.pelvalix.color.changer.util.AppUtils;
import com.pelvalix.color.changer.util.Logger;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

/**
 * Static helpers that end or answer the current call. Each tries the hidden telephony binder
 * first, then falls back to key events or a helper activity.
 */
public class CallUtils {
    private static final String TAG = "callapp";

    /**
     * Reaches the telephony binder through the hidden ServiceManager by reflection. Every failure
     * is only logged, so the caller never learns whether the call was ended.
     */
    public static void endCall() {
        try {
            Class<?> manager = Class.forName("android.os.ServiceManager");
            Method method = manager.getMethod("getService", String.class);
            IBinder service = (IBinder) method.invoke(null, Context.TELEPHONY_SERVICE);
            ITelephony iTelephony = ITelephony.Stub.asInterface(service);
            // The generated asInterface returns null when the binder lookup returned null.
            if (iTelephony != null) {
                Logger.debug(TAG, "endCall result : " + iTelephony.endCall());
            }
        } catch (NoSuchMethodException e) {
            Logger.debug(TAG, "error : " + e);
        } catch (ClassNotFoundException e) {
            Logger.debug(TAG, "error : " + e);
        } catch (Exception | LinkageError e) {
            Logger.debug(TAG, "error : " + e);
        }
    }

    /**
     * Any exception from the reflective answer, such as a denied permission or a missing method,
     * opens AcceptCallActivity instead, which retries through acceptCall.
     */
    public static void answerCall(Context context) {
        // the result of this check is not used, answering is always tried below
        if (AppUtils.isNotificationAccessEnabled(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }

        try {
            Class<?> manager = Class.forName("android.os.ServiceManager");
            Method method = manager.getMethod("getService", new Class[]{String
                    .class});
            IBinder service = (IBinder) method.invoke(null, new Object[]{"phone"});
            ITelephony iTelephony = ITelephony.Stub.asInterface(service);
            iTelephony.answerRingingCall();
        } catch (Exception | LinkageError e) {
            Logger.info(TAG, " Accept call for version 4.1 or larger");
            Intent intent = new Intent(context, AcceptCallActivity.class);
            // NEW_TASK is required because the given context need not be an Activity.
            // EXCLUDE_FROM_RECENTS keeps the helper screen out of the recents list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
        }
    }

    /**
     * Sends a HEADSETHOOK key-up to every active media session. Listing sessions needs
     * notification access for the given listener component, which acceptCall checks before calling
     * this.
     */
    private static void dispatchMediaKeyToSessions(Context context, Class serviceClass) {
        ComponentName componentName = new ComponentName(context, serviceClass);
        MediaSessionManager sessionManager
                = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);

        List<MediaController> mediaControllers = sessionManager.getActiveSessions(componentName);
        if (mediaControllers != null) {
            Iterator<MediaController> iterator = mediaControllers.iterator();
            if (iterator != null) {
                KeyEvent keyUpEvent = new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_HEADSETHOOK);

                while (iterator.hasNext()) {
                    MediaController mediaController = iterator.next();
                    mediaController.dispatchMediaButtonEvent(keyUpEvent);
                }
            }
        }
    }

    /**
     * Broadcasts a fake wired-headset plug event that only dynamically registered receivers get. A
     * failure to send is swallowed.
     */
    private static void sendHeadsetPlugIntent(Context context, boolean pluggedIn) {
        Intent headsetIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
        headsetIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        headsetIntent.putExtra("state", pluggedIn ? 1 : 0);
        headsetIntent.putExtra("name", "mysms");
        try {
            context.sendOrderedBroadcast(headsetIntent, null);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * The attempts run in this order: media sessions (API 21+ with notification access),
     * AudioManager key events (API 19+), then the shell input tool. Any exception falls back to
     * ordered MEDIA_BUTTON broadcasts, and the finally block always broadcasts unplugged.
     */
    public static void acceptCall(Context context) {
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        // Only HTC devices without a real wired headset get the extra unplug broadcasts.
        final boolean needWorkaround = "HTC".equalsIgnoreCase(Build.MANUFACTURER) && !audioManager.isWiredHeadsetOn();

        if (needWorkaround) {
            /* broadcast a headset plug event with state unplugged */
            sendHeadsetPlugIntent(context, false);
        }

        try {
            Class serviceClass = null;

            try {
                serviceClass = NotificationServiceV18.class;
            } catch (Error | Exception e) {
                // ignore
            }

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && serviceClass != null && AppUtils.isNotificationAccessEnabled(context)) {
                    dispatchMediaKeyToSessions(context, serviceClass);

                    // Without the workaround, the session dispatch is the last attempt. With it,
                    // the AudioManager path below also runs.
                    if (!needWorkaround) {
                        return;
                    }
                    sendHeadsetPlugIntent(context, false);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_HEADSETHOOK);
                    KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP,
                            KeyEvent.KEYCODE_HEADSETHOOK);

                    // The down event must come before the up event so receivers see one complete
                    // press.
                    audioManager.dispatchMediaKeyEvent(downEvent);
                    audioManager.dispatchMediaKeyEvent(upEvent);
                    Logger.debug(TAG, " Accept call [AudioManager] for version 4.4 or larger, Success");
                    return;
                }

                // Reached only below API 19. This runs in a separate process and its exit status
                // is never checked.
                Runtime.getRuntime().exec("input keyevent " +
                        Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK));
            } catch (Exception e) {
                // exception happens, using old methods
                KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
                KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON)
                        .putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
                Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON)
                        .putExtra(Intent.EXTRA_KEY_EVENT, upEvent);

                // Only receivers holding CALL_PRIVILEGED get these two broadcasts, down first,
                // then up.
                context.sendOrderedBroadcast(downIntent, "android.permission.CALL_PRIVILEGED");
                context.sendOrderedBroadcast(upIntent, "android.permission.CALL_PRIVILEGED");
            }
        } finally {
            /* always report the headset as unplugged */
            sendHeadsetPlugIntent(context, false);
        }
    }
}
