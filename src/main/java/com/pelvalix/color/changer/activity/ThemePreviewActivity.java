/*
 * Shows a theme in the in-call layout as a running preview. onCreate closes the activity at once
 * when the serialized ThemeInfo extra is missing. Otherwise it forces playback, gives the same
 * theme to both the CallThemePreview and the CallActionView, and loads the cover image into the
 * preview. onDestroy pauses the preview.
 */
package com.pelvalix.color.changer.activity;

import android.os.Bundle;

import com.phone.screen.theme.R;
import com.pelvalix.color.changer.BaseActivity;
import com.pelvalix.color.changer.common.ImageLoaderManager;
import com.pelvalix.color.changer.info.ThemeInfo;
import com.pelvalix.color.changer.view.CallActionView;
import com.pelvalix.color.changer.view.CallThemePreview;

/**
 * Full-screen preview of the theme passed in "extra_themeinfo", playing whether or not it is
 * applied. Back closes it.
 */
public class ThemePreviewActivity extends BaseActivity {
    private CallThemePreview themePreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeInfo theme = (ThemeInfo) getIntent().getSerializableExtra("extra_themeinfo");
        // The early return keeps the layout from being built for an activity that is already
        // finishing.
        if (theme == null) {
            finish();
            return;
        }
        setContentView(R.layout.cfcp_incall_view);
        theme.setForcePlay(true);
        themePreview = (CallThemePreview) findViewById(R.id.call_theme_preview);
        themePreview.setPreviewType(CallThemePreview.PreviewType.PREVIEW);
        themePreview.setAutoRun(true);
        themePreview.setTheme(theme);
        ImageLoaderManager.getInstance().displayImage(themePreview.getCoverView(), theme.getCoverUrl());
        CallActionView actionView = (CallActionView) findViewById(R.id.call_action_view);
        actionView.setFullScreenCallActionView(false);
        actionView.setTheme(theme);
    }

    @Override
    protected void onDestroy() {
        // themePreview is null when onCreate returned early for a missing extra.
        if (themePreview != null) {
            themePreview.pause();
        }
        super.onDestroy();
    }
}
