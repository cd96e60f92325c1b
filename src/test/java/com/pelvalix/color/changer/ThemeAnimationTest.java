/*
 * Checks how theme animations play. GIF themes in the main grid start when applied and stop when
 * another theme is applied. A video preview waits for its surface and hides its cover once the
 * first frame renders. CallThemePreview swaps its layout only when the theme kind changes, and
 * VideoPlayer reuses, resumes or replaces its MediaPlayer by path. Tests write real GIF files
 * where the app looks for them, script Robolectric's ShadowMediaPlayer per path, and then advance
 * the main looper by hand so posted work runs before each assertion.
 */
package com.pelvalix.color.changer;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pelvalix.color.changer.activity.ThemePreviewActivity;
import com.pelvalix.color.changer.info.ThemeInfo;
import com.pelvalix.color.changer.manager.VideoPlayer;
import com.pelvalix.color.changer.util.AppUtils;
import com.pelvalix.color.changer.view.CallThemePreview;
import com.pelvalix.color.changer.view.GifAnimationView;
import com.pelvalix.color.changer.view.VideoPlayerView;
import com.phone.screen.theme.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import pl.droidsonroids.gif.GifDrawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeAnimationTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** A real 4x2 gif, the size telling its first frame apart from any other image. */
    static String writeGif(String path) throws Exception {
        ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "gif", new File(path));
        return path;
    }

    /**
     * Builds a minimal ThemeInfo from a type and a local file path; the cover is a file: URL, so
     * no test in this class reaches a server for it.
     */
    static ThemeInfo theme(String type, String path) {
        ThemeInfo theme = new ThemeInfo();
        theme.setType(type);
        theme.setFilePath(path);
        theme.setCoverUrl("file:///none.png");
        return theme;
    }

    /**
     * Advances the main looper's clock by ms and runs whatever falls due; idle(0) runs only tasks
     * that are already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Releases VideoPlayer.getInstance() after each test, because play on an unchanged path
     * resumes rather than recreates, and a leftover player would otherwise carry into the next
     * test.
     */
    @After
    public void releasePlayer() {
        VideoPlayer.getInstance().release();
    }

    @Test
    public void appliedGifThemePlaysInGridAndStopsWhenAnotherIsApplied() throws Exception {
        // Writes the GIFs at the paths the app derives from these theme URLs, so the grid finds
        // their files in place and the apply buttons act on them.
        writeGif(AppUtils.getThemeFilePath(app, "https://download.themes.example/themes/fireworks.gif"));
        writeGif(AppUtils.getThemeFilePath(app, "https://download.themes.example/themes/neon_heart.gif"));
        Host.bindDownloadService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.theme_list);
        // Grid positions 1 and 2 are Fireworks and Neon Heart, which follow Aurora at 0 in name
        // order.
        View fireworks = grid.findViewHolderForAdapterPosition(1).itemView;
        View neonHeart = grid.findViewHolderForAdapterPosition(2).itemView;

        fireworks.findViewById(R.id.theme_apply).performClick();
        idle(0);
        GifDrawable gif = (GifDrawable) ((ImageView) fireworks.findViewById(R.id.animation_view)).getDrawable();
        // A width of 4 shows the cell's drawable is the written 4x2 file and not some other image.
        assertEquals(4, gif.getIntrinsicWidth());
        assertTrue(gif.isPlaying());

        // Applying Neon Heart must stop the Fireworks drawable held from before and start its own,
        // so only the applied theme animates.
        neonHeart.findViewById(R.id.theme_apply).performClick();
        idle(0);
        assertFalse(gif.isPlaying());
        assertTrue(((GifDrawable) ((ImageView) neonHeart.findViewById(R.id.animation_view)).getDrawable()).isPlaying());
    }

    @Test
    public void videoPreviewPlaysOnceSurfaceIsThereAndHidesCoverOnFirstFrame() throws Exception {
        String path = new File(app.getFilesDir(), "ocean.mp4").getAbsolutePath();
        // A 1000 ms clip with no preparation delay; the rendering-start info is scheduled 1 ms
        // into playback, and that event is what the cover waits for.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
        info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
        ThemePreviewActivity activity = Robolectric.buildActivity(ThemePreviewActivity.class,
                new Intent(app, ThemePreviewActivity.class).putExtra("extra_themeinfo", theme("video", path))).setup().get();
        // With no surface yet, 100 ms of looper time leaves the player without a path and the
        // cover still up.
        idle(100);
        View cover = activity.findViewById(R.id.animation_cover);
        assertNull(VideoPlayer.getInstance().getPath());
        assertEquals(View.VISIBLE, cover.getVisibility());

        ((VideoPlayerView) activity.findViewById(R.id.animation_view)).onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 200);
        // Handing the view a surface texture is what starts playback of the theme's file.
        assertEquals(path, VideoPlayer.getInstance().getPath());
        idle(100);
        // By now the 1 ms rendering-start event has fired, and the cover is hidden as INVISIBLE
        // rather than GONE.
        assertEquals(View.INVISIBLE, cover.getVisibility());
    }

    @Test
    public void previewPicksLayoutByTypeAndReloadsOnlyWhenKindChanges() throws Exception {
        // A gif theme inflates a GifAnimationView and no cover view; a second gif keeps the very
        // same view instance, so a same-kind setTheme does not reinflate.
        CallThemePreview preview = new CallThemePreview(app);
        preview.setTheme(theme("gif", "a.gif"));
        View gifView = preview.findViewById(R.id.animation_view);
        assertTrue(gifView instanceof GifAnimationView);
        assertNull(preview.findViewById(R.id.animation_cover));
        preview.setTheme(theme("gif", "b.gif"));
        assertSame(gifView, preview.findViewById(R.id.animation_view));

        // A video theme inflates a VideoPlayerView plus the cover that getCoverView returns; going
        // back to gif inflates a GifAnimationView again.
        preview.setTheme(theme("video", "a.mp4"));
        View videoView = preview.findViewById(R.id.animation_view);
        assertTrue(videoView instanceof VideoPlayerView);
        assertSame(preview.findViewById(R.id.animation_cover), preview.getCoverView());
        preview.setTheme(theme("video", "b.mp4"));
        assertSame(videoView, preview.findViewById(R.id.animation_view));
        preview.setTheme(theme("gif", "a.gif"));
        assertTrue(preview.findViewById(R.id.animation_view) instanceof GifAnimationView);
    }

    @Test
    public void videoPlayerReplacesPlayerOnNewPathAndResumesPausedOne() throws Exception {
        final List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer the code creates, so players.size() counts creations and
        // players.get(n) is the n-th one made.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
        // Both paths are 1000 ms clips that prepare without delay, so a short idle lets playback
        // begin.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/a.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/b.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        VideoPlayer player = VideoPlayer.getInstance();

        player.play(null, "/a.mp4", null);
        idle(10);
        assertTrue(players.get(0).isPlaying());
        // The same path while playing makes no new player; after pause, the same path resumes
        // player 0 and the count stays 1.
        player.play(null, "/a.mp4", null);
        player.pause();
        assertFalse(players.get(0).isPlaying());
        player.play(null, "/a.mp4", null);
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());

        // A new path creates player 1 and releases player 0, which reaches END.
        player.play(null, "/b.mp4", null);
        idle(10);
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertTrue(players.get(1).isPlaying());
        assertEquals("/b.mp4", player.getPath());

        // A paused player gives way to another path, and to the same path once released.
        player.pause();
        player.play(null, "/a.mp4", null);
        idle(10);
        assertEquals(3, players.size());
        assertEquals("/a.mp4", player.getPath());
        player.pause();
        // Even on the same path, play after release builds a fresh fourth player instead of
        // resuming the paused third.
        player.release();
        player.play(null, "/a.mp4", null);
        idle(10);
        assertEquals(4, players.size());
        assertTrue(players.get(3).isPlaying());
    }
}
