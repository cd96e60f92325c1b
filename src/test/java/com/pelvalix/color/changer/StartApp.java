package com.pelvalix.color.changer;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;

import com.phone.screen.theme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test (surefire's name patterns leave it out): Robolectric builds App, then
 * MainActivity, lets the main looper run, and prints what the main screen shows.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Host.bindDownloadService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Themes in the grid:");
        for (String name : Host.themeNames((RecyclerView) activity.findViewById(R.id.theme_list))) {
            System.out.println("  " + name);
        }
        SwitchCompat callScreen = (SwitchCompat) activity.findViewById(R.id.main_switch);
        System.out.println("Drawer switch \"" + callScreen.getText() + "\": " + (callScreen.isChecked() ? "on" : "off"));
    }
}
