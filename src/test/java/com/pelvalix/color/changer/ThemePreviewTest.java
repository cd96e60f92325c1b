/*
 * Checks the path from the main grid to the full-screen preview. Tapping the first card's call
 * layout starts ThemePreviewActivity with the theme as a serializable extra. That activity, built
 * from the captured intent, lays the preview over the whole content view and loads the video view
 * with the theme's file. Back finishes it, and an intent without the extra makes it finish at
 * once.
 */
package com.pelvalix.color.changer;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvalix.color.changer.activity.ThemePreviewActivity;
import com.pelvalix.color.changer.info.ThemeInfo;
import com.pelvalix.color.changer.view.CallThemePreview;
import com.pelvalix.color.changer.view.VideoPlayerView;
import com.phone.screen.theme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemePreviewTest {

    @Test
    public void tappingThemeCardOpensItFullScreen() {
        Host.bindDownloadService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Drops any activity starts made while MainActivity set up, so the next started activity
        // is the one the tap causes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // the grid orders by name: Aurora (a video theme) comes first
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.theme_list);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.call_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ThemePreviewActivity.class.getName(), intent.getComponent().getClassName());
        ThemeInfo theme = (ThemeInfo) intent.getSerializableExtra("extra_themeinfo");
        assertEquals("Aurora", theme.getName());

        ThemePreviewActivity preview = Robolectric.buildActivity(ThemePreviewActivity.class, intent).setup().get();
        CallThemePreview themeView = (CallThemePreview) preview.findViewById(R.id.call_theme_preview);
        View content = preview.findViewById(android.R.id.content);
        // Checking a nonzero width first keeps the size match from passing with every size at
        // zero.
        assertTrue(themeView.getWidth() > 0);
        assertEquals(content.getWidth(), themeView.getWidth());
        assertEquals(content.getHeight(), themeView.getHeight());
        // forced to play: the video view is loaded with the theme's own file
        assertEquals(theme.getFilePath(), ((VideoPlayerView) themeView.findViewById(R.id.animation_view)).getVideoTag());

        preview.onBackPressed();
        assertTrue(preview.isFinishing());
        // A start with no theme extra leaves the activity already finishing right after setup.
        assertTrue(Robolectric.buildActivity(ThemePreviewActivity.class).setup().get().isFinishing());
    }
}
