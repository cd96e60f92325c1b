package com.pelvalix.color.changer.activity;

import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ads.util.PercentChance;
import com.ads.loader.AdHolder;
import com.ads.loader.NativeModel;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.phone.screen.theme.R;
import com.pelvalix.color.changer.BaseActivity;
import com.pelvalix.color.changer.common.ContactLookup;
import com.pelvalix.color.changer.info.CallLogInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Full-screen card shown after a call. It holds the caller, the time, the duration, callback and
 * message buttons, and the "call_end" native ad slot.
 */
public class CallEndActivity extends BaseActivity implements View.OnClickListener {
    private CallLogInfo callInfo;

    private TextView callHint1;
    private TextView callHint2;
    private TextView callHint3;
    private TextView mainText;
    private View callbackButton;
    private View actionButton;
    private TextView addToContactText;
    private ImageView actionImage;
    private CallLogObserver callLogObserver;
    private FrameLayout adContainer;
    private AdHolder adHolder;
    private View adView;

    /**
     * SimpleDateFormat is not thread-safe. These shared instances are used only from main-thread
     * callbacks here.
     */
    private static final SimpleDateFormat timeFormat =
            new SimpleDateFormat("HH:mm");
    private static final SimpleDateFormat durationFormat =
            new SimpleDateFormat("mm:ss");

    static {
        // the duration is formatted as a date, so it must not be shifted by the local offset
        durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before setContentView. Without the extra, an empty CallLogInfo is substituted
        // and the screen finishes.
        readIntentInfo();

        setContentView(R.layout.cfcp_phone_alert_end_call_n);
        callLogObserver = new CallLogObserver();
        bindViews();

        updateViews();

        setupWindow();

        // Retries the call-log lookup once after 1000 ms, in case the log had no entry yet, unless
        // the screen is closing by then. Any exception is ignored.
        scheduleRefresh();
    }


    private void scheduleRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                try {
                    fillMissingInfo();
                    updateViews();
                } catch (Exception e) {
                }
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Watches descendants of the call log too. The observer removes itself on its first
        // change, so it refreshes at most once per resume.
        getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);
        resumeAd();
    }


    @Override
    protected void onPause() {
        super.onPause();

        getContentResolver().unregisterContentObserver(callLogObserver);
        pauseAd();
    }

    @Override
    protected void onDestroy() {
        NativeModel.release("call_end");
        if (adHolder != null) {
            adHolder.destroy();
        }
        super.onDestroy();
    }

    private void readIntentInfo() {
        Intent intent = getIntent();
        if (intent != null) {
            callInfo = (CallLogInfo) intent.getSerializableExtra("extra_callinfo");

            // The empty placeholder keeps updateViews from reading null while the screen closes.
            if (callInfo == null) {
                callInfo = new CallLogInfo();
                finish();
            }
        }
    }

    private void fillMissingInfo() {
        // An empty name or a negative dial time or duration marks missing data. The lookup is by
        // phone number. Dial time and duration are always overwritten from the found entry, but an
        // existing name is kept.
        if (TextUtils.isEmpty(callInfo.getContactName()) || callInfo.getDialTime() < 0 || callInfo.getDuration() < 0) {
            CallLogInfo found = new ContactLookup(this).findCallLog(callInfo.getPhoneNumber());

            if (found != null) {
                callInfo.setDialTime(found.getDialTime());

                if (TextUtils.isEmpty(callInfo.getContactName())) {
                    callInfo.setContactName(found.getContactName());
                }

                callInfo.setDuration(found.getDuration());
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return the new extras. The screen refreshes in
        // place without being recreated.
        setIntent(intent);

        readIntentInfo();
        updateViews();
    }

    private void setupWindow() {
        WindowManager.LayoutParams params = getWindow().getAttributes();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        params.width = dm.widthPixels;
        params.height = dm.heightPixels;

        // Plain assignment replaces every existing window flag rather than adding to them.
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void bindViews() {
        callHint1 = (TextView) findViewById(R.id.alert_call_hint1);
        mainText = (TextView) findViewById((R.id.alert_main_text));
        callHint2 = (TextView) findViewById(R.id.alert_call_hint2);
        callHint3 = (TextView) findViewById(R.id.alert_call_hint3);
        callbackButton = findViewById(R.id.alert_callback_btn);
        actionButton = findViewById(R.id.alert_action_btn);
        addToContactText = (TextView) findViewById(R.id.add_to_contact_txt);

        // The action button is labelled with the send-message text. Its click opens an smsto:
        // intent.
        addToContactText.setText(R.string.acb_alert_call_send_message);

        actionImage = (ImageView) findViewById(R.id.acb_action_call_image);

        adContainer = (FrameLayout) findViewById(R.id.ad_banner_layout);

        findViewById(R.id.alert_close_btn).setOnClickListener(this);
        callbackButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    private void updateViews() {
        if (callInfo != null) {
            // For any call type other than outgoing, incoming or missed, callType stays null. The
            // hint is cleared and the colour and image keep their previous values.
            String callType = null;

            if (callInfo.getCallType() == android.provider.CallLog.Calls.OUTGOING_TYPE ||
                    callInfo.getCallType() == android.provider.CallLog.Calls.INCOMING_TYPE) {
                callType = getResources().getString(R.string.acb_alert_call_call_ended);

                mainText.setTextColor(Color.BLACK);
                actionImage.setImageResource(R.drawable.acb_phone_alert_outgoing_image);
            } else if (callInfo.getCallType() == android.provider.CallLog.Calls.MISSED_TYPE) {
                callType = getResources().getString(R.string.acb_alert_call_missed_calls);

                mainText.setTextColor(Color.RED);
                actionImage.setImageResource(R.drawable.acb_alert_miss_call_image);
            }

            callHint1.setText(callType);

            String main = callInfo.getContactName();

            if (TextUtils.isEmpty(main)) {
                main = callInfo.getPhoneNumber();
            }

            mainText.setText(main);

            // Shows the current time of day, not the dial time.
            callHint2.setText(timeFormat.format(new Date()));

            String hint3Format = getResources().getString(R.string.cfcp_call_duration);

            long duration = callInfo.getDuration();

            // A negative (unknown) duration is shown as 00:00.
            if (duration < 0) {
                duration = 0;
            }

            // Seconds become milliseconds from the epoch, e.g. 125 s gives 125000 ms and shows
            // "02:05". Whole hours go before the minutes, so 3725 s shows "1:02:05".
            String hint3 = hint3Format + (duration >= 3600 ? duration / 3600 + ":" : "")
                    + durationFormat.format(new Date(duration * 1000));
            callHint3.setText(hint3);
        }

        // Every refresh asks for a new native ad, then shows whatever holder is ready.
        NativeModel.getInstance("call_end").loadNative(this, AdSize.LARGE_BANNER);
        loadAd();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.alert_callback_btn) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            // ACTION_CALL dials directly. If the permission or a handler is missing, the exception
            // is ignored and the screen closes anyway.
            intent.setData(Uri.parse("tel:" + callInfo.getPhoneNumber()));

            try {
                startActivity(intent);
            } catch (Exception e) {
            }

            finish();
        } else if (view.getId() == R.id.alert_action_btn) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("smsto:" + callInfo.getPhoneNumber()));

            try {
                startActivity(intent);
            } catch (Exception e) {
            }

            finish();
        } else if (view.getId() == R.id.alert_close_btn) {
            finish();
        }
    }


    private class CallLogObserver extends ContentObserver {
        public CallLogObserver() {
            super(new Handler());
        }

        //当监听到数据库变化，则回调该方法
        @Override
        public void onChange(boolean selfChange) {
            // Unregistered first so the refresh's own work cannot trigger it again. onResume
            // registers it again.
            getContentResolver().unregisterContentObserver(callLogObserver);
            fillMissingInfo();
            updateViews();
        }
    }

    private void loadAd() {
        // The holder may be returned at once or delivered later to the listener. Both paths call
        // showAd, which ignores null.
        adHolder = NativeModel.getInstance("call_end").getNative(new NativeModel.NativeAdListener() {
            @Override
            public void onNativeAdLoaded(AdHolder holder) {
                adHolder = holder;
                showAd();
            }
        });

        showAd();
    }

    private void showAd() {
        if (adHolder == null) {
            return;
        }

        // Only the "admob_banner" and "fb" types are rendered. Any other type leaves the container
        // as it was.
        if (adHolder.type.equals("admob_banner")) {
            adView = (View) adHolder.ad;
            // No views are attached to a screen that is already finishing.
            if (adContainer != null && !isFinishing()) {
                adContainer.removeAllViews();

                adContainer.addView(adView);

                if (adContainer.getVisibility() != View.VISIBLE) {
                    adContainer.setVisibility(View.VISIBLE);
                }
            }
        } else if (adHolder.type.equals("fb")) {
            com.facebook.ads.NativeAd nativeAd = null;

            if (adHolder.ad instanceof NativeAd) {
                nativeAd = (NativeAd) adHolder.ad;
            }

            showFacebookAd(nativeAd, adHolder);
        }
    }

    private void showFacebookAd(com.facebook.ads.NativeAd fbNative, AdHolder holder) {
        View adView = LayoutInflater.from(this).inflate(R.layout.c_native_ad_medium, null);
        ImageView bannerImage = (ImageView) adView.findViewById(R.id.image_cover);
        ImageView adIcon = (ImageView) adView.findViewById(R.id.icon);
        TextView adTitle = (TextView) adView.findViewById(R.id.title);
        TextView adBody = (TextView) adView.findViewById(R.id.sub_title);
        TextView adSocialContext = (TextView) adView.findViewById(R.id.social);
        TextView adSponsoredLabel = (TextView) adView.findViewById(R.id.detail);
        AppCompatButton adCallToAction = (AppCompatButton) adView.findViewById(R.id.action_btn);
        RelativeLayout adChoicesLayout = (RelativeLayout) adView.findViewById(R.id.ad_choices_container);

        MediaView bannerMedia = (MediaView) adView.findViewById(R.id.media_cover);
        bannerMedia.setVisibility(View.VISIBLE);

        bannerImage.setVisibility(View.GONE);

        // When fbNative is null or this check fails, nothing is added to the container.
        if (fbNative != null && fbNative.isAdLoaded()) {
            NativeAd.downloadAndDisplayImage(fbNative.getAdIcon(), adIcon);

            bannerMedia.setNativeAd(fbNative);

            com.facebook.ads.AdChoicesView adChoicesView = new com.facebook.ads.AdChoicesView(adView.getContext(), fbNative, true);
            adChoicesLayout.addView(adChoicesView, 0);
            adTitle.setText(fbNative.getAdTitle());
            adBody.setText(fbNative.getAdBody());
            adSponsoredLabel.setText(fbNative.j());
            adCallToAction.setText(fbNative.getAdCallToAction());

            // When the roll succeeds, the whole ad card is registered for clicks. Otherwise only
            // the call-to-action button is.
            boolean rollPercent = PercentChance.rollPercent(holder.clickPercent);
            if (rollPercent && adView != null) {
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(adTitle);
                clickableViews.add(bannerMedia);
                clickableViews.add(adIcon);
                clickableViews.add(adBody);
                clickableViews.add(adSponsoredLabel);
                clickableViews.add(adCallToAction);
                fbNative.registerViewForInteraction(adView, clickableViews);
            } else {
                fbNative.registerViewForInteraction(adCallToAction);
            }


            if (!isFinishing()) {
                adContainer.removeAllViews();

                adContainer.addView(adView);

                if (adContainer.getVisibility() != View.VISIBLE) {
                    adContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void resumeAd() {
        // Pause and resume are forwarded only when adView is an AdView.
        if (adView instanceof AdView) {
            ((AdView) adView).resume();
        }
    }

    private void pauseAd() {
        if (adView instanceof AdView) {
            ((AdView) adView).pause();
        }
    }
}
