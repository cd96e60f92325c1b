/*
 * Robolectric tests for the helper rules the app relies on, each driven through the Robolectric
 * application. They set system state first: the secure listener setting, the shadow
 * ActivityManager's process list, and files in the app's files and theme directories. The theme
 * test also uses ThemeManager's shared instance and writes, then deletes, the saved-theme file, so
 * its last state is the missing-file case.
 */
package com.pelvalix.color.changer;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.provider.Settings;

import com.ads.util.PercentChance;
import com.pelvalix.color.changer.info.ThemeInfo;
import com.pelvalix.color.changer.manager.ThemeManager;
import com.pelvalix.color.changer.util.AppUtils;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The rules the jobs rest on: AppUtils, PercentChance, ThemeInfo's JSON, ThemeManager's applied theme. */
@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Makes the shadow ActivityManager report one running process with this pid and the given
     * name, then asks AppUtils whether to initialize there.
     */
    private boolean initializesIn(String processName) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(processName, Process.myPid(), null);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(info));
        return AppUtils.shouldInitialize(app);
    }

    @Test
    public void appUtilsDetectsAccessProcessAndHashes() throws Exception {
        assertFalse(AppUtils.isNotificationAccessEnabled(app));
        // Another app's listener alone is not enough; access needs this package's component
        // somewhere in the colon-separated list.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "other.app/.Listener");
        assertFalse(AppUtils.isNotificationAccessEnabled(app));
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                "other.app/.Listener:" + app.getPackageName() + "/com.pelvalix.color.changer.service.NotificationServiceV18");
        assertTrue(AppUtils.isNotificationAccessEnabled(app));

        // The main process name initializes, but the ":filedownloader" process does not.
        assertTrue(initializesIn(app.getPackageName()));
        assertFalse(initializesIn(app.getPackageName() + ":filedownloader"));

        // The string and a file holding the same text give the same MD5 hex digest of "abc"; a
        // missing file gives null.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AppUtils.md5("abc"));
        File file = new File(app.getFilesDir(), "abc.txt");
        AppUtils.writeFile(file.getPath(), "abc");
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AppUtils.getFileMd5(file.getPath()));
        assertNull(AppUtils.getFileMd5(new File(app.getFilesDir(), "missing").getPath()));
    }

    @Test
    public void percentChanceKeepsItsBounds() {
        // Over 5000 rolls, 0 and 101 never win, 100 always wins and 99 must lose at least once; 99
        // never losing would have chance 0.99^5000, about 1.5e-22.
        boolean lostAt99 = false;
        for (int i = 0; i < 5000; i++) {
            assertFalse(PercentChance.rollPercent(0));
            assertFalse(PercentChance.rollPercent(101));
            assertTrue(PercentChance.rollPercent(100));
            lostAt99 |= !PercentChance.rollPercent(99);
        }
        assertTrue(lostAt99);
    }

    @Test
    public void themeInfoJsonCarriesWhatItSaves() throws Exception {
        ThemeInfo theme = new ThemeInfo();
        theme.fromJson("{\"type\":\"gif\",\"filePath\":\"/t/a.gif\",\"coverUrl\":\"https://c/a.png\",\"acceptUrl\":\"https://c/ok.png\","
                + "\"rejectUrl\":\"https://c/no.png\",\"acceptIcon\":7,\"rejectIcon\":9}");
        ThemeInfo copy = new ThemeInfo();
        // Parsing its own toJson output restores every field, including the gif type and the
        // integer icons, and malformed JSON throws JSONException.
        copy.fromJson(theme.toJson());
        assertTrue(copy.isGif());
        assertEquals("/t/a.gif", copy.getFilePath());
        assertEquals("https://c/a.png", copy.getCoverUrl());
        assertEquals("https://c/ok.png", copy.getAcceptUrl());
        assertEquals("https://c/no.png", copy.getRejectUrl());
        assertEquals(7, copy.getAcceptIcon());
        assertEquals(9, copy.getRejectIcon());
        try {
            copy.fromJson("{");
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void appliedThemeIsMarkedStoredAndSaved() {
        // ThemeManager's shared instance is initialized with the app, and the listener records the
        // theme passed as current.
        ThemeManager manager = ThemeManager.getInstance();
        manager.init(app);
        final ThemeInfo[] changed = new ThemeInfo[1];
        manager.setChangeListener(new ThemeManager.ThemeChangeListener() {
            @Override
            public void onThemeChanged(ThemeInfo oldTheme, ThemeInfo currentTheme) {
                changed[0] = currentTheme;
            }
        });
        // Picks the built-in theme with id 104; the test relies on getThemes including it.
        ThemeInfo ocean = null;
        for (ThemeInfo theme : manager.getThemes()) {
            if ("104".equals(theme.getId())) {
                ocean = theme;
            }
        }
        manager.applyTheme(ocean);
        assertSame(ocean, changed[0]);
        assertSame(ocean, manager.getCurrentTheme());
        // Only the applied theme is selected afterwards, and its id is stored in the apply_theme
        // preference.
        for (ThemeInfo theme : manager.getThemes()) {
            assertEquals(theme == ocean, theme.isSelected());
        }
        assertEquals("104", AppUtils.getPrefString(app, "apply_theme"));
        // loadSavedTheme reads back a selected video theme with the same file and cover.
        ThemeInfo saved = ThemeManager.loadSavedTheme(app);
        assertEquals(ocean.getFilePath(), saved.getFilePath());
        assertEquals(ocean.getCoverUrl(), saved.getCoverUrl());
        assertTrue(saved.isVideo() && saved.isSelected());

        // an unreadable or missing save falls back to the default theme
        String defaultVideo = new File(AppUtils.getThemeDir(app), "default_theme.mp4").getPath();
        // Writing "{" makes the save unreadable; both that and the deleted file give
        // default_theme.mp4 under the theme directory, and the missing-file result is still marked
        // selected.
        AppUtils.writeFile(AppUtils.getSavedThemeFile(app), "{");
        assertEquals(defaultVideo, ThemeManager.loadSavedTheme(app).getFilePath());
        new File(AppUtils.getSavedThemeFile(app)).delete();
        saved = ThemeManager.loadSavedTheme(app);
        assertEquals(defaultVideo, saved.getFilePath());
        assertTrue(saved.isSelected());
    }
}
