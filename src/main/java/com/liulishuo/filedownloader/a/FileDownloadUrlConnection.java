/*
 * Adapts a java.net URLConnection to the FileDownloadConnection interface used by FileDownloader.
 * Creator builds one connection per URL from a shared, possibly null Configuration, whose proxy
 * and timeouts are applied only when set. For https URLs the constructor first installs
 * process-wide TLS defaults through HttpsSetup. The caller then adds headers and sets the request
 * method, calls execute to connect, and reads the response code, headers and body stream.
 */
package com.liulishuo.filedownloader.a;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FileDownloadUrlConnection implements FileDownloadConnection {
    protected URLConnection connection;

    /**
     * A null field leaves the URLConnection's own default in place.
     */
    public static class Configuration {
        private Proxy proxy;
        private Integer readTimeout;
        private Integer connectTimeout;
    }

    public static class Creator implements FileDownloadHelper.ConnectionCreator {
        private final Configuration configuration;

        /**
         * A null configuration means the default proxy selection and default timeouts.
         */
        public Creator() {
            this(null);
        }

        public Creator(Configuration params) {
            this.configuration = params;
        }

        @Override
        public FileDownloadConnection create(String url) throws IOException {
            return new FileDownloadUrlConnection(url, this.configuration);
        }
    }

    public FileDownloadUrlConnection(String url, Configuration params) throws IOException {
        this(new URL(url), params);
    }

    public FileDownloadUrlConnection(URL url, Configuration params) throws IOException {
        try {
            // Only the lower-cased protocol prefix is checked. Setup errors are swallowed, so the
            // connection still opens with whatever TLS defaults are already in place.
            if (url.getProtocol().toLowerCase(Locale.getDefault()).startsWith("https")) {
                HttpsSetup.apply();
            }
        } catch (Exception e) {
        }
        // openConnection without a proxy argument uses the system's default proxy selection.
        if (params == null || params.proxy == null) {
            this.connection = url.openConnection();
        } else {
            this.connection = url.openConnection(params.proxy);
        }
        if (params != null) {
            if (params.readTimeout != null) {
                this.connection.setReadTimeout(params.readTimeout.intValue());
            }
            if (params.connectTimeout != null) {
                this.connection.setConnectTimeout(params.connectTimeout.intValue());
            }
        }
    }

    @Override
    public void addHeader(String name, String value) {
        this.connection.addRequestProperty(name, value);
    }

    @Override
    public boolean dispatchAddResumeOffset(String url, long completedLength) {
        // Always false, and no resume offset is added to the request here.
        return false;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return this.connection.getInputStream();
    }

    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        return this.connection.getRequestProperties();
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        return this.connection.getHeaderFields();
    }

    @Override
    public String getResponseHeaderField(String name) {
        return this.connection.getHeaderField(name);
    }

    @Override
    public boolean setRequestMethod(String method) throws ProtocolException {
        // A non-HTTP connection, such as a file URL, keeps its default method and reports false.
        if (this.connection instanceof HttpURLConnection) {
            ((HttpURLConnection) this.connection).setRequestMethod(method);
            return true;
        }
        return false;
    }

    @Override
    public void execute() throws IOException {
        this.connection.connect();
    }

    @Override
    public int getResponseCode() throws IOException {
        // 0 stands for a connection that is not HTTP and so has no status code.
        if (this.connection instanceof HttpURLConnection) {
            return ((HttpURLConnection) this.connection).getResponseCode();
        }
        return 0;
    }

    @Override
    public void ending() {
    }
}
