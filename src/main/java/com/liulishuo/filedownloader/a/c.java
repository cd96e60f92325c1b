package com.liulishuo.filedownloader.a;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class c implements com.liulishuo.filedownloader.a.b_2 {
    protected URLConnection a;

    public static class a_2 {
        private Proxy a;
        private Integer b;
        private Integer c;
    }

    public static class b_2 implements com.liulishuo.filedownloader.e.c.b_2 {
        private final a_2 a;

        public b_2() {
            this(null);
        }

        public b_2(a_2 params) {
            this.a = params;
        }

        @Override
        public com.liulishuo.filedownloader.a.b_2 a(String url) throws IOException {
            return new c(url, this.a);
        }
    }

    public c(String url, a_2 params) throws IOException {
        this(new URL(url), params);
    }

    public c(URL url, a_2 params) throws IOException {
        if (params == null || params.a == null) {
            this.a = url.openConnection();
        } else {
            this.a = url.openConnection(params.a);
        }
        try {
            if (url.getProtocol().toLowerCase(Locale.getDefault()).startsWith("https")) {
                d.a();
            }
        } catch (Exception e) {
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
    public void a(String name, String value) {
        this.a.addRequestProperty(name, value);
    }

    @Override
    public boolean a(String url, long completedLength) {
        return false;
    }

    @Override
    public InputStream a() throws IOException {
        return this.a.getInputStream();
    }

    @Override
    public Map<String, List<String>> b() {
        return this.a.getRequestProperties();
    }

    @Override
    public Map<String, List<String>> c() {
        return this.a.getHeaderFields();
    }

    @Override
    public String a(String name) {
        return this.a.getHeaderField(name);
    }

    @Override
    public void d() throws IOException {
        this.a.connect();
    }

    @Override
    public int e() throws IOException {
        if (this.a instanceof HttpURLConnection) {
            return ((HttpURLConnection) this.a).getResponseCode();
        }
        return 0;
    }

    @Override
    public void f() {
    }
}
