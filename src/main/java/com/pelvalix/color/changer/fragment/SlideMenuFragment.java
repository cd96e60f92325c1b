/*
 * Runs the slide-out menu: the main switch shows and writes the enabled flag held by
 * ColorPhoneSettings, and taps open the settings screen or a web page, or, after ten rapid logo
 * taps, the debug info.
 */
package com.pelvalix.color.changer.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.phone.screen.theme.R;
import com.pelvalix.color.changer.activity.SettingsActivity;
import com.pelvalix.color.changer.manager.ColorPhoneSettings;
import com.pelvalix.color.changer.util.AppUtils;

public class SlideMenuFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Set in bindViews and read by syncSwitch, so bindViews must run before syncSwitch.
     */
    private SwitchCompat mainSwitch = null;
    /**
     * Created in onCreateView on the thread that builds the views, so resetClickCount runs on the
     * same thread as onClick and both touch clickCount without locking.
     */
    private Handler handler;
    /**
     * Logo taps counted since the last reset; goes back to 0 after ten taps or after a one-second
     * pause.
     */
    private int clickCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cfcp_slide_menu_layout, container, false);
        handler = new Handler();
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is already attached by bindViews, so setChecked here can fire
        // onCheckedChanged, which only writes the same stored value back.
        syncSwitch();
    }

    private void bindViews(View view) {
        mainSwitch = (SwitchCompat) view.findViewById(R.id.main_switch);
        mainSwitch.setOnCheckedChangeListener(this);
        View feedbackView = view.findViewById(R.id.settings_feedback);
        feedbackView.setOnClickListener(this);
        View settingsView = view.findViewById(R.id.settings_setting);
        settingsView.setOnClickListener(this);
        View aboutView = view.findViewById(R.id.settings_about);
        aboutView.setOnClickListener(this);
        View logoView = view.findViewById(R.id.logo_view);
        logoView.setOnClickListener(this);
    }

    private void syncSwitch() {
        ColorPhoneSettings settings = ColorPhoneSettings.getInstance();
        boolean isOpen = settings.isEnabled();
        mainSwitch.setChecked(isOpen);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.settings_setting) {
            startActivity(new Intent(getActivity(), SettingsActivity.class));
        } else if (v.getId() == R.id.settings_about) {
            // With no app able to handle ACTION_VIEW, startActivity throws; the catch shows a
            // toast instead of crashing.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://about.example/")));
            } catch (Exception e) {
                Toast.makeText(getActivity(), R.string.cfcp_browser_not_found,
                        Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.logo_view) {
            // ten quick taps on the logo, each within a second of the last
            clickCount++;
            // Dropping the pending reset makes each tap restart the one-second window: taps at 0
            // s, 0.8 s and 1.5 s keep counting, while a gap over 1 s resets the count to 0.
            handler.removeCallbacks(resetClickCount);
            // On the tenth tap the count resets and no new reset is posted.
            if (clickCount >= 10) {
                clickCount = 0;
                AppUtils.showDebugInfo(getActivity(), 0);
            } else {
                handler.postDelayed(resetClickCount, 1000);
            }
        }
    }

    /**
     * Posted one second after each logo tap that does not reach ten.
     */
    private Runnable resetClickCount = new Runnable() {
        @Override
        public void run() {
            clickCount = 0;
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Other buttons sharing this listener are ignored; only the main switch changes the
        // enabled flag.
        if (buttonView.getId() == R.id.main_switch) {
            ColorPhoneSettings.getInstance().setEnabled(isChecked);
        }
    }
}
