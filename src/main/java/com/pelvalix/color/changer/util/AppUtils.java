/*
 * Static helpers used across the app for process checks, permission state, settings pages, dp
 * conversion, FileDownloader progress, default shared preferences, and files under the app's files
 * directory. Theme and download paths are named by the MD5 hex of their URL, so the same URL
 * always maps to the same file name. The file and settings helpers log failures and carry on,
 * returning null or doing nothing instead of throwing.
 */
package com.pelvalix.color.changer.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.List;

public class AppUtils {
    private static final String TAG = "appdev";

    /**
     * True in the app's own process only; FileDownloader's service process starts App too.
     */
    public static boolean shouldInitialize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == android.os.Process.myPid()) {
                    // Only the main process is named exactly after the package; other processes of
                    // the app have a suffixed name. If the process list is unavailable or this pid
                    // is absent, the method falls through to true.
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return true;
    }

    public static boolean isNotificationAccessEnabled(Context context) {
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        // This is a plain substring test on the settings value, which lists the enabled listener
        // components.
        return listeners != null && listeners.contains(context.getPackageName());
    }

    public static boolean canDrawOverlays(Context context) {
        // Below Android M the overlay permission is granted at install, so it counts as held.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static void openNotificationAccessSettings(Context context) {
        startActivity(context, new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
    }

    public static void openFloatWindowSettings(Activity activity, int requestCode) {
        try {
            // The result arrives in the activity's onActivityResult under requestCode. A missing
            // settings screen is only logged.
            activity.startActivityForResult(overlaySettingsIntent(activity), requestCode);
        } catch (Exception e) {
            Logger.error(TAG, "error : " + e);
        }
    }

    /**
     * Page 0 is the draw-over-other-apps settings page.
     */
    public static void openPage(Context context, int page) {
        // Any other page number does nothing.
        if (page == 0) {
            startActivity(context, overlaySettingsIntent(context));
        }
    }

    private static Intent overlaySettingsIntent(Context context) {
        // The package: uri opens the page for this app rather than the full app list.
        return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
    }

    private static void startActivity(Context context, Intent intent) {
        // A non-Activity context has no task to start into, so NEW_TASK is needed or startActivity
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error(TAG, "error : " + e);
        }
    }

    public static void showDebugInfo(Activity activity, int themeResId) {
        String version = "";
        try {
            // A lookup failure leaves the version empty, but the dialog still shows.
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            version = info.versionName + " (" + info.versionCode + ")";
        } catch (Exception e) {
            Logger.error(TAG, "error : " + e);
        }
        String message = "Version: " + version
                + "\nNotification access: " + isNotificationAccessEnabled(activity)
                + "\nDraw over apps: " + canDrawOverlays(activity);
        new AlertDialog.Builder(activity, themeResId).setTitle("Debug info").setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 3 dp at density 1.5
        // is 4.5, plus 0.5 gives 5.0, so the result is 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * True while FileDownloader is downloading url to path.
     */
    public static boolean isDownloading(String url, String path) {
        return FileDownloadStatus.isIng(FileDownloader.getImpl().getStatus(url, path));
    }

    public static int getDownloadPercent(int id) {
        long total = FileDownloader.getImpl().getTotal(id);
        // The result is 0 while the total is unknown or 0, which avoids a division by zero. soFar
        // is multiplied by 100 before the long division, so 512 of 2048 bytes gives 51200 / 2048 =
        // 25.
        return total > 0 ? (int) (FileDownloader.getImpl().getSoFar(id) * 100 / total) : 0;
    }

    public static String getPrefString(Context context, String key) {
        // A missing key reads as null.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void putPrefString(Context context, String key, String value) {
        // apply writes in the background and returns at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static File getThemeDir(Context context) {
        return dir(context, "themes");
    }

    public static File getImageCacheDir(Context context) {
        return dir(context, "images");
    }

    private static File dir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        // Each call creates the directory if it is missing, so callers can write into it straight
        // away.
        dir.mkdirs();
        return dir;
    }

    /**
     * Returns null for a null url, so a theme without one is left incomplete.
     */
    public static String getThemeFilePath(Context context, String url) {
        return url == null ? null : new File(getThemeDir(context), getUrlKey(url)).getAbsolutePath();
    }

    public static String getDownloadPath(Context context, String url) {
        // Downloads go to a separate download folder, under the same URL key that the finished
        // theme file uses.
        return new File(dir(context, "download"), getUrlKey(url)).getAbsolutePath();
    }

    public static String getSavedThemeFile(Context context) {
        return new File(context.getFilesDir(), "saved_theme.json").getAbsolutePath();
    }

    public static String getUrlKey(String url) {
        return md5(url);
    }

    /**
     * Copies an asset once; an existing file is kept.
     */
    public static void copyAsset(Context context, String assetName, String path) {
        if (new File(path).exists()) {
            return;
        }
        try {
            copy(context.getAssets().open(assetName), path);
        } catch (Exception e) {
            Logger.error(TAG, "error : " + e);
        }
    }

    public static void copyFile(String inputPath, String outputPath) {
        try {
            copy(new FileInputStream(inputPath), outputPath);
        } catch (Exception e) {
            Logger.error(TAG, "error : " + e);
        }
    }

    private static void copy(InputStream in, String path) throws Exception {
        // The finally closes both streams, including the input stream handed in by the caller.
        OutputStream out = new FileOutputStream(path);
        try {
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Returns null when the file is missing or unreadable.
     */
    public static String readFile(String path) {
        byte[] data = readBytes(path);
        // Decoded with the platform default charset, which is UTF-8 on Android.
        return data == null ? null : new String(data);
    }

    public static void writeFile(String path, String content) {
        if (content == null) {
            return;
        }
        try {
            OutputStream out = new FileOutputStream(path);
            // Encoded with the platform default charset, matching readFile.
            out.write(content.getBytes());
            out.close();
        } catch (Exception e) {
            Logger.error(TAG, "error : " + e);
        }
    }

    private static byte[] readBytes(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            // The whole file goes into one array sized from its length.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // read may return fewer bytes than asked for, so the loop continues from the running
            // offset until the array is full.
            while (read < data.length) {
                read += in.read(data, read, data.length - read);
            }
            in.close();
            return data;
        } catch (Exception e) {
            Logger.error(TAG, "error : " + e);
            return null;
        }
    }

    public static String md5(String text) {
        // Hashes the text's bytes in the platform default encoding.
        return text == null ? null : md5(text.getBytes());
    }

    /**
     * Null when the file is missing, so two missing files compare equal.
     */
    public static String getFileMd5(String path) {
        byte[] data = readBytes(path);
        return data == null ? null : md5(data);
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // Each digest byte becomes two lowercase hex digits, giving 32 characters for the
                // 16-byte digest. A negative byte such as -1 prints as ff.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Null is returned only when the MD5 algorithm is unavailable.
            return null;
        }
    }
}
