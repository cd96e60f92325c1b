/*
 * Holds one application-wide instance whose init reads the bundled JSON config from assets and
 * passes that text to the ad SDK and to further SDK calls. The asset is read whole into a string
 * by readAssetFile, once for each SDK that takes it. Only the application context is kept between
 * calls.
 */
package com.pelvalix.color.changer.common;

import android.content.Context;

import com.duapps.ad.base.DuAdNetwork;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class AdConfigManager {

    private static String CONFIG_FILE = "ad_config.json";

    private Context context;

    private AdConfigManager() {}

    public static AdConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context) {
        // The application context is stored rather than the one passed in, so the long-lived
        // singleton does not keep an activity alive.
        this.context = context.getApplicationContext();
        // Both ad SDKs are set up with the config bundled in assets
        DuAdNetwork.init(this.context, readAssetFile(this.context, CONFIG_FILE));
        com.ducaller.fsdk.a.a_2.a(this.context, readAssetFile(this.context, CONFIG_FILE));
        com.ducaller.fsdk.a.b_2.a(true);
        com.ducaller.fsdk.a.a_2.c();
        com.ducaller.fsdk.a.b_2.b(true);
        // Exceptions from these two calls are swallowed so init still returns normally; the calls
        // above this block are outside the try and can still throw.
        try {
            com.ducaller.fsdk.a.b_2.a();
            com.ducaller.fsdk.a.a_2.a(this.context);
        } catch (Exception e) {
        }
    }

    /**
     * Reads the whole asset in 4 KB chunks and decodes it with the platform default charset; if
     * opening or reading fails, the stack trace is printed and whatever was read so far is
     * returned, never null.
     */
    private String readAssetFile(Context context, String fileName) {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(context.getAssets()
                    .open(fileName));
            int read;
            byte[] buff = new byte[1024 * 4];
            while ((read = in.read(buff)) > 0) {
                byteArrayOutputStream.write(buff, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return byteArrayOutputStream.toString();
    }

    private static class InstanceHolder {
        private static AdConfigManager INSTANCE = new AdConfigManager();
    }
}
