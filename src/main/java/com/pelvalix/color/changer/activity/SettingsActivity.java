package com.pelvalix.color.changer.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.phone.screen.theme.R;
import com.pelvalix.color.changer.App;
import com.pelvalix.color.changer.BaseActivity;
import com.pelvalix.color.changer.info.CallLogInfo;
import com.pelvalix.color.changer.service.InCallWindowService;
import com.pelvalix.color.changer.util.AppUtils;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cfcp_settings_layout);
        bindViews();
        initSettings();
    }

    private void bindViews() {
        ImageView logo = (ImageView) findViewById(R.id.logo);
        logo.setImageResource(R.drawable.back_dark);
        ((TextView) findViewById(R.id.title_view)).setText(R.string.settings);
        logo.setOnClickListener(this);
    }

    private void initSettings() {
        findViewById(R.id.n_use).setOnClickListener(this);
        findViewById(R.id.n_preview).setOnClickListener(this);
        findViewById(R.id.n_float).setOnClickListener(this);
        findViewById(R.id.n_call_end).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.logo) {
            finish();
        } else if (id == R.id.n_use) {
            AppUtils.openNotificationAccessSettings(this);
        } else if (id == R.id.n_preview) {
            // Previews the in-call window by starting InCallWindowService with "112" as the text
            // extra.
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(App.getAppContext(), InCallWindowService.class));
            intent.putExtra(Intent.EXTRA_TEXT, "112");
            App.getAppContext().startService(intent);
        } else if (id == R.id.n_float) {
            AppUtils.openFloatWindowSettings(this,0);
        } else if (id == R.id.n_call_end) {
            // Builds a sample missed call dialled now. Its other fields keep CallLogInfo defaults,
            // so CallEndActivity may try to fill them from the call log.
            Intent intent = new Intent(this, CallEndActivity.class);
            CallLogInfo callLogInfo = new CallLogInfo();
            callLogInfo.setCallType(CallLog.Calls.MISSED_TYPE);
            callLogInfo.setPhoneNumber("112");
            callLogInfo.setDialTime(System.currentTimeMillis());
            intent.putExtra("extra_callinfo", callLogInfo);
            startActivity(intent);
        }
    }

}
