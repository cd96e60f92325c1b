/*
 * Universal Image Loader downloader whose network step opens an HttpsURLConnection for https and a
 * plain HttpURLConnection otherwise. For https it first replaces the process-wide default SSL
 * socket factory with one whose server check is done by the platform's default X509 trust manager.
 * The connection also gets a hostname verifier that defers to the default verifier captured when
 * the class loaded. HttpsSetup reuses both statics, so a change here also changes TLS for theme
 * downloads.
 */
package com.pelvalix.color.changer.common;

import android.content.Context;

import com.nostra13.universalimageloader.core.assist.FlushedInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.pelvalix.color.changer.util.Logger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class PlatformTrustImageDownloader extends BaseImageDownloader {
    public static final String TAG = PlatformTrustImageDownloader.class.getName();

    public PlatformTrustImageDownloader(Context context) {
        // Uses the base class's default connect and read timeouts.
        this(context, DEFAULT_HTTP_CONNECT_TIMEOUT, DEFAULT_HTTP_READ_TIMEOUT);
    }

    public PlatformTrustImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    /**
     * This is captured once at class load, before HttpsSetup can make ALLOW_PLATFORM_HOSTNAMES the
     * default. Without this copy the wrapper would end up calling itself.
     */
    private static final HostnameVerifier PLATFORM_HOSTNAMES = HttpsURLConnection.getDefaultHostnameVerifier();

    // Accepts a host only where the platform's own hostname check does
    public static final HostnameVerifier ALLOW_PLATFORM_HOSTNAMES = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return PLATFORM_HOSTNAMES.verify(hostname, session);
        }
    };

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        HttpURLConnection conn;
        URL url = null;
        try {
            // A malformed URI is logged and rethrown, so the image loader sees the failure.
            url = new URL(imageUri);
        } catch (MalformedURLException e) {
            Logger.error("appdev", "error : " + e);
            throw e;
        }
        if (ImageDownloader.Scheme.ofUri(imageUri) == ImageDownloader.Scheme.HTTPS) {
            // Runs for every https image and builds a new SSLContext each time.
            installPlatformTrustManager();
            HttpsURLConnection httpsConn = (HttpsURLConnection)url.openConnection();
            httpsConn.setHostnameVerifier(ALLOW_PLATFORM_HOSTNAMES);
            conn = httpsConn;
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.connect();

        // The connection is not kept here, and the caller owns the returned stream and must close
        // it.
        return new FlushedInputStream(new BufferedInputStream(conn.getInputStream()));
    }

    // Installs, as the process-wide default, a trust manager that accepts the server certificates
    // that the platform's trusted certificates accept
    public static void installPlatformTrustManager() {
        TrustManager[] platformTrust = new TrustManager[] {new X509TrustManager() {
            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
            public void checkClientTrusted(
                    java.security.cert.X509Certificate[] certs, String authType) {
            }
            public void checkServerTrusted(
                    java.security.cert.X509Certificate[] certs, String authType) throws CertificateException {
                try {
                    // A fresh default factory is built on each check, and the first manager it
                    // returns decides. init with a null KeyStore loads the system default
                    // certificate store.
                    TrustManagerFactory platform = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    platform.init((KeyStore) null);
                    ((X509TrustManager) platform.getTrustManagers()[0]).checkServerTrusted(certs, authType);
                } catch (KeyStoreException | NoSuchAlgorithmException e) {
                    // Factory setup errors become a CertificateException, so a setup failure
                    // rejects the handshake instead of passing it.
                    throw new CertificateException(e);
                }
            }
        }};
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, platformTrust, new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc
                    .getSocketFactory());
        } catch (Exception e) {
            // If setup fails, the previous default socket factory stays in place.
            e.printStackTrace();
        }
    }
}
