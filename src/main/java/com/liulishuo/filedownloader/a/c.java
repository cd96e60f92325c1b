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

public class c implements FileDownloadConnection {
    protected URLConnection a;

    public static class a_2 {
        private Proxy a;
        private Integer b;
        private Integer c;
    }

    public static class b_2 implements FileDownloadHelper.ConnectionCreator {
        private final a_2 a;

        public b_2() {
            this(null);
        }

        public b_2(a_2 params) {
            this.a = params;
        }

        @Override
        public FileDownloadConnection create(String url) throws IOException {
            return new c(url, this.a);
        }
    }

    public c(String url, a_2 params) throws IOException {
        this(new URL(url), params);
    }

    public c(URL url, a_2 params) throws IOException {
        try {
            if (url.getProtocol().toLowerCase(Locale.getDefault()).startsWith("https")) {
                d.a();
            }
        } catch (Exception e) {
        }
        if (params == null || params.a == null) {
            this.a = url.openConnection();
        } else {
            this.a = url.openConnection(params.a);
        }
        if (params != null) {
            if (params.b != null) {
                this.a.setReadTimeout(params.b.intValue());
            }
            if (params.c != null) {
                this.a.setConnectTimeout(params.c.intValue());
            }
        }
    }

    @Override
    public void addHeader(String name, String value) {
        this.a.addRequestProperty(name, value);
    }

    @Override
    public boolean dispatchAddResumeOffset(String url, long completedLength) {
        return false;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return this.a.getInputStream();
    }

    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        return this.a.getRequestProperties();
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        return this.a.getHeaderFields();
    }

    @Override
    public String getResponseHeaderField(String name) {
        return this.a.getHeaderField(name);
    }

    @Override
    public boolean setRequestMethod(String method) throws ProtocolException {
        if (this.a instanceof HttpURLConnection) {
            ((HttpURLConnection) this.a).setRequestMethod(method);
            return true;
        }
        return false;
    }

    @Override
    public void execute() throws IOException {
        this.a.connect();
    }

    @Override
    public int getResponseCode() throws IOException {
        if (this.a instanceof HttpURLConnection) {
            return ((HttpURLConnection) this.a).getResponseCode();
        }
        return 0;
    }

    @Override
    public void ending() {
    }
}
