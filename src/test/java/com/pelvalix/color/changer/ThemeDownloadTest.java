/*
 * Runs the app's theme downloads, theme list refresh and cover loading end to end against
 * ThemeServer. Each test fills the server with bodies keyed by path and can hold a body after its
 * first quarter with a CountDownLatch. FileDownloader and the image loader work on their own
 * threads and report through the main looper. So tests poll with idleUntil, which advances the
 * looper in 20 ms slices and sleeps briefly until a condition holds or ten seconds pass. Grid
 * checks read only the rows laid out on screen, found by their name text.
 */
package com.pelvalix.color.changer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.pelvalix.color.changer.common.DownloadListenerDispatcher;
import com.pelvalix.color.changer.common.ImageLoaderManager;
import com.pelvalix.color.changer.info.ThemeInfo;
import com.pelvalix.color.changer.manager.ThemeManager;
import com.pelvalix.color.changer.service.InCallWindowService;
import com.pelvalix.color.changer.util.AppUtils;
import com.phone.screen.theme.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Theme downloads, the theme list refresh and cover images through FileDownloader and Universal
 * Image Loader, against the theme server on this machine (ThemeServer).
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeDownloadTest {
    /**
     * Every served URL is built on this base; the part after it, with a leading slash, is the key
     * used in ThemeServer.files, holds and requests.
     */
    private static final String SERVER = "https://download.themes.example/";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set only by startMain; tearDown takes the activity down so it does not outlive its test.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // start clears files, requests and holds on every call, but starts the server and proxy
        // only once per JVM, so it must run before each test adds its bodies.
        ThemeServer.start();
        Host.bindDownloadService();
    }

    @After
    public void tearDown() {
        // Tests that never open MainActivity leave controller null.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void downloadButtonFetchesThemeShowingRingThenApplyBox() throws Exception {
        // 8000 bytes with a hold: the server sends the first 2000 (body.length / 4) and then
        // waits, keeping the download visibly in progress.
        byte[] video = bytes(8000);
        ThemeServer.files.put("/themes/aurora.mp4", video);
        CountDownLatch gate = new CountDownLatch(1);
        ThemeServer.holds.put("/themes/aurora.mp4", gate);
        RecyclerView grid = startMain();
        View row = row(grid, "Aurora");
        // A theme not yet downloaded shows its download button and hides apply.
        assertEquals(View.VISIBLE, row.findViewById(R.id.theme_download).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.theme_apply).getVisibility());

        row.findViewById(R.id.theme_download).performClick();
        // Waiting for the request and then two more looper slices lets the started state reach the
        // row before the progress ring is checked.
        idleUntil(() -> ThemeServer.requests.contains("/themes/aurora.mp4"));
        idle(10);
        assertEquals(View.VISIBLE, row.findViewById(R.id.theme_progress).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.theme_download).getVisibility());

        // Opening the gate lets the remaining 6000 bytes through; on completion the ring goes and
        // the apply button appears.
        gate.countDown();
        idleUntil(() -> row.findViewById(R.id.theme_apply).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row.findViewById(R.id.theme_progress).getVisibility());
        // The saved file sits at the path derived from the theme URL and must match the served
        // bytes exactly.
        File file = new File(AppUtils.getThemeFilePath(context, SERVER + "themes/aurora.mp4"));
        assertArrayEquals(video, read(file));
    }

    @Test
    public void changedThemeListReplacesCacheAndFillsGridUnchangedOneChangesNothing() throws Exception {
        // The list is cached at the download path for its URL; the test reads that file to see
        // what was kept.
        String cache = AppUtils.getDownloadPath(context, SERVER + "theme_list.png");
        byte[] first = list("201", "Lava").getBytes();
        ThemeServer.files.put("/theme_list.png", first);
        RecyclerView grid = startMain();
        // The grid is ready once the served list has been merged in and the adapter holds 6 items.
        idleUntil(() -> grid.getAdapter().getItemCount() == 6);
        idle(5);
        assertArrayEquals(first, read(new File(cache)));
        // Served themes join the bundled ones and the default, all in the order the server names.
        assertEquals(Arrays.asList("Aurora", "Fireworks", "Lava", "Neon Heart"), names(grid));

        // Keeps the current ThemeInfo objects so an unchanged refetch can be checked by identity.
        List<ThemeInfo> before = new ArrayList<>(ThemeManager.getInstance().getThemes());
        ThemeManager.getInstance().downloadThemeList();
        // A refetch goes through cache + ".tmp"; seeing that file shows the second download began,
        // and the next second of wall-clock polling gives it time to finish.
        idleUntil(() -> new File(cache + ".tmp").exists());
        long settled = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > settled);
        // The same bytes again leave every theme as the same object at the same index, so the list
        // was not rebuilt.
        for (int i = 0; i < before.size(); i++) {
            assertSame(before.get(i), ThemeManager.getInstance().getThemes().get(i));
        }

        // A different body (Comet, id 202, in place of Lava) must replace the cached file, leave
        // no temporary file, and show Comet where Lava was, second after Aurora.
        byte[] second = list("202", "Comet").getBytes();
        ThemeServer.files.put("/theme_list.png", second);
        ThemeManager.getInstance().downloadThemeList();
        idleUntil(() -> "Comet".equals(ThemeManager.getInstance().getThemes().get(1).getName()));
        idle(5);
        assertArrayEquals(second, read(new File(cache)));
        assertFalse(new File(cache + ".tmp").exists());
        assertEquals(Arrays.asList("Aurora", "Comet", "Fireworks", "Neon Heart"), names(grid));
    }

    @Test
    public void coversLoadIntoGrid() throws Exception {
        // Only Aurora's cover is served; the Aurora row's cover view must get it, and the server
        // must have been asked for it.
        ThemeServer.files.put("/covers/aurora.png", cover());
        RecyclerView grid = startMain();
        assertServedCover((ImageView) row(grid, "Aurora").findViewById(R.id.animation_cover));
        assertTrue(ThemeServer.requests.contains("/covers/aurora.png"));
    }

    @Test
    public void coverFailsFromHostItsCertificateIsNotForOrUntrustedServer() throws Exception {
        ThemeServer.files.put("/covers/refused.png", cover());
        // The proxy takes every host to the server, whose certificate names download.themes.example.
        assertCoverFails("https://images.other.example/covers/refused.png");
        // Switched to the JDK's default cacerts, the proper host must fail too, because the test
        // expects that store not to trust the server's certificate; finally puts the previous
        // store back for later tests.
        String trusted = System.getProperty("javax.net.ssl.trustStore");
        System.setProperty("javax.net.ssl.trustStore", System.getProperty("java.home") + "/lib/security/cacerts");
        try {
            assertCoverFails(SERVER + "covers/refused.png");
        } finally {
            System.setProperty("javax.net.ssl.trustStore", trusted);
        }
    }

    private void assertCoverFails(String url) throws Exception {
        // A fresh ImageView with the loading placeholder; the check waits for any drawable and
        // then requires CENTER, whereas a served cover ends up CENTER_CROP, as assertServedCover
        // checks.
        ImageView cover = new ImageView(context);
        ImageLoaderManager.getInstance().displayImage(cover, url, null, 0, R.drawable.theme_loading_holder);
        idleUntil(() -> cover.getDrawable() != null);
        assertEquals(ImageView.ScaleType.CENTER, cover.getScaleType());
    }

    @Test
    public void inCallOverlayShowsSavedThemesCover() throws Exception {
        ThemeServer.files.put("/covers/incall.png", cover());
        // Saves a gif theme whose cover is served, then starts the in-call window service with a
        // number in EXTRA_TEXT.
        ThemeInfo theme = new ThemeInfo();
        theme.setType("gif");
        theme.setCoverUrl(SERVER + "covers/incall.png");
        ThemeManager.saveTheme(context, theme);
        InCallWindowService service = Robolectric.buildService(InCallWindowService.class,
                new Intent().putExtra(Intent.EXTRA_TEXT, "5550100")).create().startCommand(0, 1).get();
        // The overlay is the last view the service added through the shadowed window manager, and
        // its animation view must show the saved theme's cover.
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        View overlay = windows.getViews().get(windows.getViews().size() - 1);
        assertServedCover((ImageView) overlay.findViewById(R.id.animation_view));
    }

    @Test
    public void downloadStateAndPercentComeFromFileDownloader() throws Exception {
        String url = SERVER + "themes/ocean.mp4";
        String path = AppUtils.getThemeFilePath(context, url);
        ThemeServer.files.put("/themes/ocean.mp4", bytes(8000));
        CountDownLatch gate = new CountDownLatch(1);
        ThemeServer.holds.put("/themes/ocean.mp4", gate);
        // Before the task starts, nothing counts as downloading for this URL and path.
        assertFalse(AppUtils.isDownloading(url, path));
        BaseDownloadTask task = FileDownloader.getImpl().create(url).setPath(path);
        int id = task.start();
        // The hold stops progress at 2000 of 8000 bytes, so the reported percent settles at 25
        // while the task is still running.
        idleUntil(() -> AppUtils.getDownloadPercent(id) == 25);
        assertTrue(AppUtils.isDownloading(url, path));
        // isDownloading matches on both URL and path: the same URL with a different path does not
        // count.
        assertFalse(AppUtils.isDownloading(url, path + "2"));

        gate.countDown();
        idleUntil(() -> task.getStatus() == FileDownloadStatus.completed);
        // Once the task completes, the pair no longer counts as downloading.
        assertFalse(AppUtils.isDownloading(url, path));
    }

    @Test
    public void dispatcherForwardsEventsToEachAddedListener() throws Exception {
        ThemeServer.files.put("/themes/ocean.mp4", bytes(8000));
        // first is added twice; the equal event lists for first and second below show that a
        // repeated add does not double its events.
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        DownloadListenerDispatcher dispatcher = DownloadListenerDispatcher.getInstance();
        dispatcher.addListener(first);
        dispatcher.addListener(second);
        dispatcher.addListener(first);
        CountDownLatch gate = new CountDownLatch(1);
        ThemeServer.holds.put("/themes/ocean.mp4", gate);
        download("themes/ocean.mp4", "a");
        // The hold pins progress at 2000/8000, so that event arrives before the gate opens and
        // comes right after pending and started.
        idleUntil(() -> first.events.contains("progress 2000/8000"));
        gate.countDown();
        idleUntil(() -> first.events.contains("completed"));
        // second is removed before the next download, so its event count must stay where it was.
        dispatcher.removeListener(second);
        assertEquals(Arrays.asList("pending", "started", "progress 2000/8000"), first.events.subList(0, 3));
        assertEquals("completed", first.events.get(first.events.size() - 1));
        assertEquals(first.events, second.events);

        int heard = second.events.size();
        download("themes/ocean.mp4", "b");
        // Waits for a completed event beyond the first download's events, which is the second
        // download finishing.
        idleUntil(() -> first.events.lastIndexOf("completed") > heard);
        assertEquals(heard, second.events.size());
        // The dispatcher from getInstance is reused by other tests, so first is removed to stop it
        // hearing later downloads.
        dispatcher.removeListener(first);
    }

    @Test
    public void cachedListWinsByIdAndSharedUrlsGetThemeIdTag() throws Exception {
        // Writes the cached list before init reads it. Lava and Comet share a cover URL, and Lava
        // and Dusk share a video URL that already has a query.
        AppUtils.writeFile(AppUtils.getDownloadPath(context, SERVER + "theme_list.png"), "{\"order\": \"name\", \"theme_list\": ["
                + theme("201", "Lava", "covers/lava.png", "themes/lava.mp4?v=2") + ", "
                + theme("202", "Comet", "covers/lava.png", "themes/comet.gif") + ", "
                + theme("203", "Dusk", "covers/dusk.png", "themes/lava.mp4?v=2") + ", "
                + theme("101", "Aurora 2", "covers/aurora2.png", "themes/aurora2.mp4") + "]}");
        ThemeManager.getInstance().init(context);
        List<ThemeInfo> themes = ThemeManager.getInstance().getThemes();
        List<String> names = new ArrayList<>();
        for (ThemeInfo theme : themes) {
            names.add(theme.getName());
        }
        // Bundled Aurora (id 101) gives way to the cached one; the rest join, ordered by name.
        assertEquals(Arrays.asList("Aurora 2", "Comet", "Dusk", "Fireworks", "Lava", "Neon Heart", "Ocean", "Snow"), names);
        // Comet repeats Lava's cover, so its cover URL is tagged with ?tid=202; its video URL is
        // unique and stays as served.
        assertEquals(SERVER + "covers/lava.png?tid=202", themes.get(1).getCoverUrl());
        assertEquals(SERVER + "themes/comet.gif", themes.get(1).getUrl());
        ThemeInfo dusk = themes.get(2);
        // Dusk repeats Lava's video URL, which already holds ?v=2, so the tag joins with & as
        // &tid=203; Dusk's file path comes from that tagged URL.
        assertEquals(SERVER + "themes/lava.mp4?v=2&tid=203", dusk.getUrl());
        assertEquals(AppUtils.getThemeFilePath(context, dusk.getUrl()), dusk.getFilePath());
        // themes.get(4) is Lava. Its file path differs from Dusk's, and its cover keeps the plain
        // URL, so the theme listed first keeps the shared URL.
        assertNotEquals(themes.get(4).getFilePath(), dusk.getFilePath());
        assertEquals(SERVER + "covers/lava.png", themes.get(4).getCoverUrl());
    }

    @Test
    public void cachedListKeepsLetterThatCrossesReadBuffers() throws Exception {
        // The file's text before the name is head with pad inserted after its opening brace, so it
        // is 1023 ASCII characters long.
        String head = "{\"theme_list\": [{\"id\": \"201\", \"name\": \"";
        // The letter's two bytes fall either side of byte 1024.
        String pad = String.join("", Collections.nCopies(1023 - head.length(), " "));
        AppUtils.writeFile(AppUtils.getDownloadPath(context, SERVER + "theme_list.png"), "{" + pad + "\"theme_list\": ["
                + theme("201", "\u00c9toile", "covers/etoile.png", "themes/etoile.mp4") + "]}");
        // init must decode the name whole from the cache despite the split.
        ThemeManager.getInstance().init(context);
        assertTrue(ThemeManager.getInstance().getThemes().stream().anyMatch(theme -> "\u00c9toile".equals(theme.getName())));
    }

    /**
     * Downloads into filesDir under the given name, with the shared dispatcher as listener, so
     * every listener added to it hears the task.
     */
    private void download(String url, String name) {
        FileDownloader.getImpl().create(SERVER + url).setPath(new File(context.getFilesDir(), name).getPath())
                .setListener(DownloadListenerDispatcher.getInstance()).start();
    }

    /**
     * Records each callback as a string so the order of events and the progress numbers can be
     * compared.
     */
    private static class Recorder implements DownloadListenerDispatcher.DownloadListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onStarted(BaseDownloadTask task) {
            events.add("started");
        }

        @Override
        public void onProgress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            events.add("progress " + soFarBytes + "/" + totalBytes);
        }

        @Override
        public void onCompleted(BaseDownloadTask task) {
            events.add("completed");
        }

        @Override
        public void onPending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            events.add("pending");
        }
    }

    /**
     * Builds one video theme as JSON, with the cover and theme URLs built on SERVER.
     */
    private static String theme(String id, String name, String cover, String url) {
        return "{\"id\": \"" + id + "\", \"name\": \"" + name + "\", \"type\": \"video\", \"cover_url\": \""
                + SERVER + cover + "\", \"theme_url\": \"" + SERVER + url + "\"}";
    }

    /**
     * Builds a one-theme list ordered by name whose paths come from the lowercased name; for
     * example, Comet gives covers/comet.png and themes/comet.mp4.
     */
    private static String list(String id, String name) {
        String key = name.toLowerCase();
        return "{\"order\": \"name\", \"theme_list\": [" + theme(id, name, "covers/" + key + ".png", "themes/" + key + ".mp4") + "]}";
    }

    /**
     * Reads only the rows currently laid out, in on-screen order, so themes scrolled out of view
     * are not listed.
     */
    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.theme_name)).getText().toString());
        }
        return names;
    }

    /**
     * Byte i holds i cut to a byte, so the pattern repeats every 256, and a shifted or reordered
     * copy fails the byte comparison.
     */
    private static byte[] bytes(int size) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) i;
        }
        return data;
    }

    /**
     * Reads the cover image from the test resources as the body to serve.
     */
    private static byte[] cover() throws Exception {
        return Files.readAllBytes(Paths.get(ThemeDownloadTest.class.getResource("/cover.png").toURI()));
    }

    /** Loading shows the 24 px placeholder; a loaded cover is cropped and is the served 6 x 4 image. */
    private static void assertServedCover(ImageView cover) throws Exception {
        // Polls until the loaded state is reached; the 6 x 4 size confirms the bitmap is the
        // served image.
        idleUntil(() -> cover.getScaleType() == ImageView.ScaleType.CENTER_CROP && cover.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) cover.getDrawable()).getBitmap();
        assertEquals(6, bitmap.getWidth());
        assertEquals(4, bitmap.getHeight());
    }

    private RecyclerView startMain() {
        // setup runs the activity through create and resume; the five 20 ms slices let posted
        // startup work run before the grid is read.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(5);
        return (RecyclerView) controller.get().findViewById(R.id.theme_list);
    }

    /**
     * Throws an AssertionError when no laid-out row carries that name.
     */
    private static View row(RecyclerView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.theme_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError(name + " is not on screen");
    }

    /**
     * Each pass advances the main looper by 20 ms, so idle(5) covers 100 ms.
     */
    private static void idle(int times) {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Downloads run on FileDownloader's threads and answer through the main looper. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Ten seconds of wall clock: once it passes, the assertion fails the test. The sleep gives
        // real time to the download and server threads between looper slices.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(1);
            Thread.sleep(10);
        }
    }

    private static byte[] read(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }
}
