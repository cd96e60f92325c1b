/*
 * Builds MainActivity with FileDownloader's service bound through Host and checks the main screen:
 * the theme grid and drawer fragments under their tags, the grid's names in order, and that both
 * fragments can be added by a transaction into the content container.
 */
package com.pelvalix.color.changer;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.pelvalix.color.changer.fragment.SlideMenuFragment;
import com.pelvalix.color.changer.fragment.ThemeMainFragment;
import com.phone.screen.theme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void mainScreenShowsBundledThemesAndDefaultInGrid() {
        Host.bindDownloadService();
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Draining the main looper runs posted work, such as filling the grid, before the
        // fragments and names are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("theme_main") instanceof ThemeMainFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("slide_menu") instanceof SlideMenuFragment);

        // The bundled themes, then the default theme "Snow".
        assertEquals(Arrays.asList("Aurora", "Fireworks", "Neon Heart", "Ocean", "Snow"),
                Host.themeNames((RecyclerView) activity.findViewById(R.id.theme_list)));
    }

    @Test
    public void themeGridAndMenuFragmentsCanBeAddedToAContainer() {
        Host.bindDownloadService();
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        Fragment grid = new ThemeMainFragment();
        Fragment menu = new SlideMenuFragment();
        // commitNow adds both fragments at once, so their views exist and are attached when the
        // parents are compared.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, grid).add(android.R.id.content, menu).commitNow();
        assertSame(content, grid.getView().getParent());
        assertSame(content, menu.getView().getParent());
    }
}
