package com.liulishuo.filedownloader.a;

import com.pelvalix.color.changer.common.PlatformTrustImageDownloader;

import javax.net.ssl.HttpsURLConnection;

/**
 * TLS for theme downloads over https, the same as the image downloader uses: certificates and
 * hostnames are accepted where the platform accepts them.
 */
public class HttpsSetup {
    public static void apply() {
        PlatformTrustImageDownloader.installPlatformTrustManager();
        HttpsURLConnection.setDefaultHostnameVerifier(PlatformTrustImageDownloader.ALLOW_PLATFORM_HOSTNAMES);
    }
}
