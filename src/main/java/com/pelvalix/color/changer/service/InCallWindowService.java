/*
 * Shows a full-screen themed call screen as a system overlay while the phone rings. onStartCommand
 * builds the view once, loads the saved theme, adds the view to the WindowManager and fills in
 * caller details from a contact lookup. The accept and reject buttons act on the call and stop the
 * service, and onDestroy fades the overlay out and removes it. SHOW_INCALL_VIEW and
 * HIDE_INCALL_VIEW broadcasts announce the overlay's visibility. removedByService stops the detach
 * listener from sending a second HIDE after a removal the service made itself.
 */
package com.pelvalix.color.changer.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.phone.screen.theme.R;
import com.pelvalix.color.changer.analytics.Analytics;
import com.pelvalix.color.changer.call.CallUtils;
import com.pelvalix.color.changer.common.ContactLookup;
import com.pelvalix.color.changer.common.ImageLoaderManager;
import com.pelvalix.color.changer.info.ContactInfo;
import com.pelvalix.color.changer.info.ThemeInfo;
import com.pelvalix.color.changer.manager.ThemeManager;
import com.pelvalix.color.changer.util.Logger;
import com.pelvalix.color.changer.view.CallActionView;
import com.pelvalix.color.changer.view.CallThemePreview;
import com.pelvalix.color.changer.view.CircleImageView;
import com.pelvalix.color.changer.view.InCallView;

public class InCallWindowService extends Service implements InCallView.OnKeyEventListener {
    private WindowManager windowManager = null;
    private InCallView callView;
    private CallActionView actionView;
    private CallThemePreview themePreview;
    private TextView nameView;
    private TextView numberView;
    private CircleImageView avatarView;

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * attached mirrors the attach-state listener in showCallView. removedByService is set by
     * removeCallView, so a later detach callback skips its HIDE broadcast.
     */
    private boolean attached = false;
    private boolean removedByService = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    private WindowManager.LayoutParams createLayoutParams() {
        // Every branch below overwrites the starting TYPE_TOAST. Before KitKat the overlay uses
        // TYPE_PHONE. On Marshmallow and later without overlay permission it falls back to
        // TYPE_TOAST. Otherwise, on KitKat to Lollipop or on M+ with permission, it uses
        // TYPE_SYSTEM_ERROR.
        int layoutType = WindowManager.LayoutParams.TYPE_TOAST;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            layoutType = WindowManager.LayoutParams.TYPE_PHONE;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            layoutType = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            layoutType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = layoutType;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Translucent system bars let the theme draw behind the status and navigation bars.
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        }
        return params;
    }

    private void setupCallView() {
        // The null guard makes repeated calls harmless. onStartCommand's catch resets callView to
        // null, so a later start inflates a fresh view.
        if (callView == null) {
            callView = (InCallView) LayoutInflater.from(this).inflate(R.layout.cfcp_incall_view, null);

            actionView = (CallActionView) callView.findViewById(R.id.call_action_view);
            actionView.setFullScreenCallActionView(true);
            callView.setOnKeyEventListener(this);

            actionView.findViewById(R.id.reject_call).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Logger.debug("colorcall", "endcall");
                    // endCall runs off the main thread, and only while a call is ringing or
                    // active. The service stops either way, and onDestroy then removes the
                    // overlay.
                    if (isRinging() || isOffhook()) {
                        new Thread() {
                            @Override
                            public void run() {
                                CallUtils.endCall();
                            }
                        }.start();
                    }
                    stopSelf();
                }
            });

            actionView.findViewById(R.id.accept_call).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Logger.debug("colorcall", "offhook");
                    // Answering is attempted only while ringing, checked at tap time. If the call
                    // has already changed state, the tap just closes the overlay.
                    if (isRinging()) {
                        CallUtils.answerCall(getApplicationContext());
                    }
                    stopSelf();
                }
            });

            themePreview = (CallThemePreview) callView.findViewById(R.id.call_theme_preview);
            themePreview.setPreviewType(CallThemePreview.PreviewType.FULL_SCREEN);
        }
    }

    private boolean isRinging() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getCallState() == TelephonyManager.CALL_STATE_RINGING;
    }

    private boolean isOffhook() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
    }

    private void showCallView() {
        Logger.debug("colorcall", "");
        sendBroadcast(new Intent("com.webeye.colorphone.intent.action.SHOW_INCALL_VIEW"));
        actionView.setAutoRun(true);
        // The view starts fully transparent and fades in over 200 ms. The end listener pins alpha
        // at exactly 1.
        callView.setAlpha(0);
        callView.animate().alpha(1f).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                callView.setAlpha(1);
            }
        });
        // Slide-in and LED animations start only once the view is actually attached. Any detach
        // stops them through resetViews.
        callView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                attached = true;
                actionView.startSlideIn();
                themePreview.startLedAnimation();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                attached = false;
                resetViews();
                // A detach that follows no removeCallView call still sends HIDE_INCALL_VIEW.
                if (!removedByService) {
                    sendBroadcast(new Intent("com.webeye.colorphone.intent.action.HIDE_INCALL_VIEW"));
                    removedByService = false;
                }
            }
        });
        // getCoverUrl dereferences the loaded theme, so a null theme throws here, before addView.
        // onStartCommand then drops the unshown overlay, so the next start builds it again.
        ThemeInfo theme = ThemeManager.loadSavedTheme(this);
        // The theme is applied and the preview views are reset before addView, so the window
        // appears already themed. addView comes last, so a failure in these steps leaves nothing
        // attached to the window manager.
        themePreview.setTheme(theme);
        actionView.setTheme(theme);
        ImageLoaderManager.getInstance().displayImage(themePreview.getCoverView(), theme.getCoverUrl());
        setupPreviewViews();
        windowManager.addView(callView, createLayoutParams());
        Analytics.getInstance(getApplicationContext()).logEvent("theme_play_success", "theme");
    }

    private void setupPreviewViews() {
        numberView = (TextView) themePreview.findViewById(R.id.caller_number);
        nameView = (TextView) themePreview.findViewById(R.id.caller_name);
        avatarView = (CircleImageView) themePreview.findViewById(R.id.caller_avatar);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The avatar side is 28% of the shorter screen edge. For example, 1080x1920 gives
        // (int)(1080*0.28) = 302 px. The size is set on the existing layout params, or on new ones
        // if the view has none.
        int avatarSize = (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.28f);
        if (avatarView.getLayoutParams() == null) {
            avatarView.setLayoutParams(new ViewGroup.LayoutParams(avatarSize, avatarSize));
        }
        avatarView.getLayoutParams().height = avatarSize;
        avatarView.getLayoutParams().width = avatarSize;
        avatarView.setImageResource(R.drawable.cfcp_default_caller_avatar);
        // Clears text left from an earlier call so those details do not carry over into this one.
        numberView.setText("");
        nameView.setText("");
        float nameSize = getResources().getDimensionPixelSize(R.dimen.cfcp_textsize_preview_name);
        // getDimensionPixelSize already returns pixels, so the size is set in COMPLEX_UNIT_PX to
        // avoid scaling it a second time.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize);
        float numberSize = getResources().getDimensionPixelSize(R.dimen.cfcp_textsize_preview_number);
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberSize);
    }

    private void showCallerInfo(final String incomingNumber) {
        ContactLookup lookup = new ContactLookup(this);
        ContactInfo contactInfo = lookup.findContact(incomingNumber);
        // The number is always shown. With no matching contact, the name stays empty and the
        // default avatar set in setupPreviewViews remains.
        numberView.setText(incomingNumber);
        if (contactInfo != null) {
            if (!TextUtils.isEmpty(contactInfo.getContactName())) {
                nameView.setText(contactInfo.getContactName());
                nameView.setVisibility(View.VISIBLE);
            } else {
                nameView.setVisibility(View.GONE);
            }
            if (contactInfo.getContactPhoto() != null) {
                avatarView.setImageBitmap(contactInfo.getContactPhoto());
            } else {
                avatarView.setImageResource(R.drawable.cfcp_default_caller_avatar);
            }
        }
    }

    private void hideCallView() {
        Logger.debug("colorcall", "");
        if (callView != null) {
            // Fades out over 500 ms before removal. callView is rechecked in the end callback
            // because a failed start may have set it to null in the meantime.
            callView.animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    if (callView != null) {
                        callView.setVisibility(View.INVISIBLE);
                    }
                    removeCallView();
                }
            });
        }
    }

    private void resetViews() {
        if (actionView != null) {
            actionView.stopAnimations();
        }
        if (themePreview != null) {
            themePreview.pause();
        }
    }

    private void removeCallView() {
        resetViews();
        // If removeView throws, for example for a view that is not attached, the exception is
        // swallowed. callView, the HIDE broadcast and the flag are then all left unchanged.
        try {
            if (callView != null) {
                windowManager.removeView(callView);
                callView = null;
            }
            sendBroadcast(new Intent("com.webeye.colorphone.intent.action.HIDE_INCALL_VIEW"));
            removedByService = true;
        } catch (Exception e) {

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            try {
                String incomingNumber = intent.getStringExtra(Intent.EXTRA_TEXT);
                // A start while the overlay already exists does nothing, so repeated RINGING
                // events do not stack a second overlay or reload caller info.
                if (callView == null) {
                    setupCallView();
                    showCallView();
                    showCallerInfo(incomingNumber);
                }
            } catch (Exception e) {
                callView = null;
            }
        }
        // START_STICKY lets the system restart the service after it is killed, with a null intent.
        // This method ignores a null intent, so no overlay is rebuilt that way.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The buttons stop the service, as does IncomingCallReceiver on IDLE. The fade-out and
        // removal then finish on the main looper after destruction.
        hideCallView();
    }

    @Override
    public boolean onKeyEvent(final KeyEvent event) {
        // Consumes only the back key's release, so back does not close the overlay. Every other
        // key event, including the back key's press, returns false and is not consumed here.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
