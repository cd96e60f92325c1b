/*
 * Rings a call with a saved GIF theme, starts InCallWindowService the way the call state listener
 * does, and finds the overlay among the views held by the shadow window manager. A fake contacts
 * provider supplies the caller's name and photo, and a window manager shadow that refuses one
 * addView stands in for a missing overlay permission. The tests cover what the overlay shows, its
 * retry after a refused window, its fade-in, reject and accept, AcceptCallActivity's two ways of
 * closing and its lock-screen flags, key handling, and how CallActionView loads button images.
 */
package com.pelvalix.color.changer;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerImpl;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalix.color.changer.activity.AcceptCallActivity;
import com.pelvalix.color.changer.info.ThemeInfo;
import com.pelvalix.color.changer.manager.ThemeManager;
import com.pelvalix.color.changer.service.InCallWindowService;
import com.pelvalix.color.changer.view.CallActionView;
import com.pelvalix.color.changer.view.InCallView;
import com.phone.screen.theme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import pl.droidsonroids.gif.GifDrawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InCallOverlayTest {

    /**
     * The ringing number, and the only number the fake provider finds a contact for.
     */
    private static final String NUMBER = "5550100";
    private final Context app = RuntimeEnvironment.getApplication();

    /** Contacts as the platform provider answers them: one contact with a name and a 3x3 photo. */
    public static class Contacts extends ContentProvider {
        /**
         * A URI ending in the photo directory gets one row with a 3x3 PNG; any other query is
         * treated as a phone lookup whose first selection argument is the number, answered with
         * contact id 7 and "Alice" only for NUMBER and with an empty cursor otherwise.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.getPath().endsWith(ContactsContract.Contacts.Photo.CONTENT_DIRECTORY)) {
                MatrixCursor photo = new MatrixCursor(new String[]{ContactsContract.Contacts.Photo.PHOTO});
                photo.addRow(new Object[]{png(3)});
                return photo;
            }
            MatrixCursor phones = new MatrixCursor(new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME});
            if (NUMBER.equals(args[0])) {
                phones.addRow(new Object[]{7L, "Alice"});
            }
            return phones;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Encodes a side-by-side RGB image with ImageIO so Android's decoder gets real PNG bytes; the
     * sizes 3 and 5 used by callers let a test tell from the decoded width which image was loaded.
     * Encoding errors are rethrown unchecked so query and writePng need not declare them.
     */
    static byte[] png(int side) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB), "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private String writePng(String name) throws Exception {
        File image = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(png(5));
        }
        return "file://" + image.getAbsolutePath();
    }

    /**
     * Moves the main looper's clock forward by ms, running every task that falls due in that span.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A call rings, and the service is started with its number as the call state listener does. */
    private ServiceController<InCallWindowService> ring() throws Exception {
        return ring(300);
    }

    /**
     * The theme is saved before the service is built so the service can read it; the state is set
     * to ringing, then the service is created and given one start command (startId 1) carrying
     * NUMBER, and the clock is moved by ms so delayed overlay work can run.
     */
    private ServiceController<InCallWindowService> ring(long ms) throws Exception {
        ThemeManager.saveTheme(app, ThemeAnimationTest.theme("gif",
                ThemeAnimationTest.writeGif(new File(app.getFilesDir(), "saved.gif").getAbsolutePath())));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, NUMBER);
        ServiceController<InCallWindowService> service = Robolectric.buildService(InCallWindowService.class,
                new Intent(app, InCallWindowService.class).putExtra(Intent.EXTRA_TEXT, NUMBER)).create().startCommand(0, 1);
        idle(ms);
        return service;
    }

    /**
     * Null means no InCallView is currently attached as a window.
     */
    private InCallView overlay() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view instanceof InCallView) {
                return (InCallView) view;
            }
        }
        return null;
    }

    @Test
    public void ringingCallShowsSavedThemeWithCallersNumberNameAndPhoto() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ring();
        InCallView overlay = overlay();
        // The GIF written by ThemeAnimationTest is 4 pixels wide and the provider's photo 3, so
        // these widths show the overlay used the saved theme and the contact's photo.
        assertEquals(4, ((GifDrawable) ((ImageView) overlay.findViewById(R.id.animation_view)).getDrawable()).getIntrinsicWidth());
        assertEquals(NUMBER, ((TextView) overlay.findViewById(R.id.caller_number)).getText().toString());
        assertEquals("Alice", ((TextView) overlay.findViewById(R.id.caller_name)).getText().toString());
        BitmapDrawable photo = (BitmapDrawable) ((ImageView) overlay.findViewById(R.id.caller_avatar)).getDrawable();
        assertEquals(3, photo.getBitmap().getWidth());
    }

    /** The window manager as the platform answers before the overlay permission is granted: once. */
    @Implements(value = WindowManagerImpl.class, isInAndroidSdk = false)
    public static class RefusingWindowManager extends ShadowWindowManagerImpl {
        /**
         * Static and only ever cleared: the first addView throws BadTokenException and flips it,
         * and every later call goes through to the normal shadow.
         */
        static boolean refuse = true;

        @Implementation
        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            if (refuse) {
                refuse = false;
                throw new WindowManager.BadTokenException("permission denied for window type");
            }
            super.addView(view, params);
        }
    }

    @Test
    @Config(shadows = RefusingWindowManager.class)
    public void startWhoseOverlayIsRefusedLeavesNextStartToShowIt() throws Exception {
        // The first start (startId 1) meets the refusal and leaves no overlay; a second start
        // command (startId 2) must add it, so a refused window may not count as shown.
        ServiceController<InCallWindowService> service = ring();
        assertNull(overlay());
        service.startCommand(0, 2);
        assertNotNull(overlay());
    }

    @Test
    public void overlayFadesInOver200ms() throws Exception {
        // Frames run only as the clock is moved: one every 20 ms, about half-way through the fade.
        ShadowChoreographer.setPaused(true);
        // Ringing with no idle keeps the clock at the fade's start; seven 20 ms steps move it 140
        // ms, which must leave alpha strictly between 0 and 1, and another 200 ms passes the end,
        // where alpha must be exactly 1.
        ring(0);
        for (int i = 0; i < 7; i++) {
            idle(20);
        }
        float alpha = overlay().getAlpha();
        assertTrue(alpha > 0 && alpha < 1);
        idle(200);
        assertEquals(1f, overlay().getAlpha(), 0f);
    }

    @Test
    public void rejectClosesOverlay() throws Exception {
        // The reject click makes the service stop itself; destroy plays the platform's part after
        // stopSelf, and 600 ms of idle lets delayed removal run before the window list is checked.
        ServiceController<InCallWindowService> service = ring();
        overlay().findViewById(R.id.reject_call).performClick();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        idle(600);
        assertNull(overlay());
    }

    @Test
    public void acceptOpensAcceptCallActivityThatClosesOnPhoneStateChange() throws Exception {
        // Accepting stops the service and starts AcceptCallActivity; built from that intent, the
        // activity finishes on a phone-state broadcast, and idling 5000 ms, past its four-second
        // fallback, must start nothing else, so the state change ends that fallback too.
        ServiceController<InCallWindowService> service = ring();
        overlay().findViewById(R.id.accept_call).performClick();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        Intent accept = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AcceptCallActivity.class.getName(), accept.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(AcceptCallActivity.class, accept).setup().get();
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle(5000);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void acceptCallActivityOpensMainScreenAfterFourSecondsWithoutStateChange() {
        // With no state change the activity stays open at 3900 ms and is finishing at 4000 ms,
        // having started MainActivity with extra_set_notification_use set to true.
        Activity activity = Robolectric.buildActivity(AcceptCallActivity.class).setup().get();
        idle(3900);
        assertFalse(activity.isFinishing());
        idle(100);
        assertTrue(activity.isFinishing());
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("extra_set_notification_use", false));
    }

    @Test
    public void acceptCallActivityShowsOverLockScreen() {
        // The keyguard reports restricted input mode, as on a locked screen; the mask checks that
        // both lock flags are set, whatever else the window's flags hold.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        Activity activity = Robolectric.buildActivity(AcceptCallActivity.class).setup().get();
        int lockFlags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        assertEquals(lockFlags, activity.getWindow().getAttributes().flags & lockFlags);
    }

    @Test
    public void backKeyDoesNotReachOverlayOrCloseIt() throws Exception {
        ServiceController<InCallWindowService> service = ring();
        InCallView overlay = overlay();
        View accept = overlay.findViewById(R.id.accept_call);
        final List<Integer> keys = new ArrayList<>();
        // The accept button is focused and records each key it receives, so the two dispatches
        // show which keys get past the overlay: back is not handled and never reaches it, volume
        // down is handled and is the one key recorded, and the service keeps running with the
        // overlay still attached.
        accept.setFocusableInTouchMode(true);
        accept.requestFocus();
        accept.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                keys.add(keyCode);
                return true;
            }
        });
        assertFalse(overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(1, keys.size());
        assertEquals(KeyEvent.KEYCODE_VOLUME_DOWN, (int) keys.get(0));
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        assertNotNull(overlay());
    }

    @Test
    public void callActionViewShowsThemeButtonImagesOrLayoutsPlainOnes() throws Exception {
        ThemeInfo theme = new ThemeInfo();
        theme.setAcceptUrl(writePng("accept.png"));
        theme.setRejectUrl(writePng("reject.png"));
        CallActionView view = new CallActionView(app);
        ImageView accept = (ImageView) view.findViewById(R.id.accept_call);
        ImageView reject = (ImageView) view.findViewById(R.id.reject_call);
        view.setTheme(theme);
        // setTheme loads the images off the main thread, so this polls up to 500 times, sleeping
        // 10 ms (about five seconds) and running due main-looper tasks each time, until both
        // drawables are set.
        for (int i = 0; i < 500 && (accept.getDrawable() == null || reject.getDrawable() == null); i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertTrue(accept.getDrawable() instanceof BitmapDrawable);
        assertTrue(reject.getDrawable() instanceof BitmapDrawable);

        // A theme with no image URLs clears both images and leaves the buttons with their drawn
        // background.
        view.setTheme(new ThemeInfo());
        assertNull(accept.getDrawable());
        assertNull(reject.getDrawable());
        assertNotNull(accept.getBackground());
    }
}
