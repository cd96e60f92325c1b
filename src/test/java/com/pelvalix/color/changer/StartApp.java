package com.pelvalix.color.changer;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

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
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.theme_list);
        System.out.println("Themes in the grid:");
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            grid.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
            System.out.println("  " + ((TextView) holder.itemView.findViewById(R.id.theme_name)).getText());
        }
        SwitchCompat callScreen = (SwitchCompat) activity.findViewById(R.id.main_switch);
        System.out.println("Drawer switch \"" + callScreen.getText() + "\": " + (callScreen.isChecked() ? "on" : "off"));
    }
}
