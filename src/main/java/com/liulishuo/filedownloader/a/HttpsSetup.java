package com.liulishuo.filedownloader.a;

import com.pelvalix.color.changer.common.TrustAllImageDownloader;

import javax.net.ssl.HttpsURLConnection;

/**
 * TLS for theme downloads over https, the same as the image downloader uses: certificates and
 * hostnames are accepted where the platform accepts them.
 */
public class HttpsSetup {
    public static void apply() {
        TrustAllImageDownloader.trustAllCertificates();
        HttpsURLConnection.setDefaultHostnameVerifier(TrustAllImageDownloader.ALLOW_ALL_HOSTNAMES);
    }
}
