package com.pelvalix.color.changer;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelvalix.color.changer.fragment.SlideMenuFragment;
import com.pelvalix.color.changer.fragment.ThemeMainFragment;
import com.phone.screen.theme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void mainScreenShowsBundledThemesAndDefaultInGrid() {
        Host.bindDownloadService();
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("theme_main") instanceof ThemeMainFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("slide_menu") instanceof SlideMenuFragment);

        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.theme_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            grid.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            names.add(((TextView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.theme_name)).getText().toString());
        }
        // The bundled list orders by name, and the default theme "Snow" joins it.
        assertEquals(Arrays.asList("Aurora", "Fireworks", "Neon Heart", "Ocean", "Snow"), names);
    }
}
