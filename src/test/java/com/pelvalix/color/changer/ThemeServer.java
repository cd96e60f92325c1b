package com.pelvalix.color.changer;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The theme server on this machine. https://download.themes.example/... is answered by an HTTPS
 * server on a free local port whose certificate (theme_server.p12) is for that host; the JVM's
 * https.proxyHost/https.proxyPort point at a small CONNECT proxy that tunnels to it, so the app's
 * own URLs are used unchanged. The JVM's trust store is that certificate, as a device trusts a
 * real server's, so the app's connections check it (the download connection and the image
 * loader's downloader).
 */
public class ThemeServer {
    /** Path to body; a path not here answers 404. */
    public static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    /** Path to gate: that file's bytes after its first quarter wait until the gate opens. */
    public static final Map<String, CountDownLatch> holds = new ConcurrentHashMap<>();
    private static HttpsServer server;

    public static synchronized void start() throws Exception {
        files.clear();
        requests.clear();
        holds.clear();
        if (server != null) {
            return;
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(ThemeServer.class.getResourceAsStream("/theme_server.p12"), "changeit".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        final InetAddress local = InetAddress.getLoopbackAddress();
        server = HttpsServer.create(new InetSocketAddress(local, 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(command -> daemon(command::run));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            byte[] body = files.get(path);
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                // Ranges as a file server answers them: FileDownloader learns the size from one.
                String range = exchange.getRequestHeaders().getFirst("Range");
                int from = 0;
                int to = body.length - 1;
                if (range != null) {
                    String[] bounds = range.substring("bytes=".length()).split("-", -1);
                    from = Integer.parseInt(bounds[0]);
                    to = bounds[1].isEmpty() ? to : Integer.parseInt(bounds[1]);
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                }
                exchange.sendResponseHeaders(range == null ? 200 : 206, to + 1 - from);
                OutputStream out = exchange.getResponseBody();
                CountDownLatch hold = holds.get(path);
                int stop = hold == null ? to + 1 : Math.max(from, Math.min(to + 1, body.length / 4));
                out.write(body, from, stop - from);
                out.flush();
                try {
                    if (stop <= to) {
                        hold.await();
                    }
                } catch (InterruptedException e) {
                    return;
                }
                out.write(body, stop, to + 1 - stop);
            }
            exchange.close();
        });
        server.start();
        final int port = server.getAddress().getPort();
        final ServerSocket proxy = new ServerSocket(0, 50, local);
        daemon(() -> {
            while (true) {
                Socket client = proxy.accept();
                daemon(() -> {
                    InputStream in = client.getInputStream();
                    // The CONNECT request ends with an empty line; whatever host it names, it goes to the server.
                    for (int last = 0, b; last != 0x0d0a0d0a; last = last << 8 | b) {
                        if ((b = in.read()) < 0) {
                            return;
                        }
                    }
                    Socket target = new Socket(local, port);
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
                    daemon(() -> pipe(target.getInputStream(), client.getOutputStream()));
                    pipe(in, target.getOutputStream());
                });
            }
        });
        System.setProperty("https.proxyHost", local.getHostAddress());
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", Paths.get(ThemeServer.class.getResource("/theme_server.p12").toURI()).toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    }

    private static void pipe(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
            out.flush();
        }
        out.close();
    }

    private interface Job {
        void run() throws Exception;
    }

    private static void daemon(final Job job) {
        Thread thread = new Thread(() -> {
            try {
                job.run();
            } catch (Exception ignored) {
            }
        });
        thread.setDaemon(true);
        thread.start();
    }
}
