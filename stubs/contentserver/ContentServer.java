/*
 * Stand-in for the app's content server (the API at URL and URL_V2 of KkGameBoxNetConstant and the
 * web pages of KKGameBoxConstant), which cannot be had. One HTTP server on one port answers the
 * API, the pages and the files (images, APKs), from stubs/contentserver/data.json; changes are
 * kept in memory. `sign` and `time` are ignored.
 *
 * Run: java -cp CLASSES:ANDROID_ALL_JAR contentserver.ContentServer [port [data.json]]
 * and point the app at it with -Dkkgamebox.url=http://127.0.0.1:PORT/
 * -Dkkgamebox.url.v2=http://127.0.0.1:PORT/v2/ -Dkkgamebox.web=http://127.0.0.1:PORT/
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads a Catalogue from the JSON data file, builds Pages from it, and serves both over one HTTP
 * server bound to the loopback address, with request threads from a cached daemon pool. Each
 * request is dispatched by its raw path. Paths under /img/ read a file from the img folder beside
 * the data file. Paths under /apk/ return bytes generated from a game id or from the app entry,
 * and honour a single "bytes=from-to" Range. For other paths, POST body fields are merged over the
 * query fields, and the path is matched to a Catalogue JSON method or a Pages HTML method while
 * holding the catalogue's monitor. Unmatched paths get 404, and runtime or JSON errors get 500.
 */
public final class ContentServer {

    static final String DEFAULT_DATA = "stubs/contentserver/data.json";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Catalogue catalogue;
    private final Pages pages;
    private final Path imgDir;

    private ContentServer(int port, Path data) throws IOException {
        try {
            catalogue = Catalogue.load(data);
        } catch (JSONException e) {
            throw new IOException("bad data file " + data + ": " + e.getMessage(), e);
        }
        pages = new Pages(catalogue);
        Path parent = data.toAbsolutePath().getParent();
        imgDir = parent.resolve("img");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        catalogue.base = getBaseUrl();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "contentserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on the port (0 = a free port) with the default data file. */
    public static ContentServer start(int port) throws IOException {
        return start(port, DEFAULT_DATA);
    }

    public static ContentServer start(int port, String dataFile) throws IOException {
        return new ContentServer(port, Paths.get(dataFile));
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT/ : the API base, the web-page base, and the v2 base plus "v2/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ContentServer s = start(port, args.length > 1 ? args[1] : DEFAULT_DATA);
        System.out.println("Content server stand-in at " + s.getBaseUrl());
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/img/")) {
                image(ex, path.substring("/img/".length()));
                return;
            }
            if (path.startsWith("/apk/")) {
                apk(ex, path);
                return;
            }
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                try (InputStream in = ex.getRequestBody()) {
                    q.putAll(parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                }
            }
            JSONObject json;
            String html;
            synchronized (catalogue) {
                switch (path) {
                    case "/get_banners.php": json = catalogue.banners(q); break;
                    case "/get_handpick.php": json = catalogue.handpick(q); break;
                    case "/get_info.php": json = catalogue.info(q); break;
                    case "/get_sort.php": json = catalogue.sort(q); break;
                    case "/get_gift.php": json = catalogue.gift(q); break;
                    case "/get_gameinfo.php": json = catalogue.gameinfo(q); break;
                    case "/get_ginfo.php": json = catalogue.ginfo(q); break;
                    case "/get_common.php": json = catalogue.common(q); break;
                    case "/v2/get_common.php": json = catalogue.commonV2(q); break;
                    default: json = null;
                }
                switch (path) {
                    case "/details.php": html = pages.article(q); break;
                    case "/login/zhuce_n.php": html = pages.register(q); break;
                    case "/personal.php": html = pages.personal(q); break;
                    default: html = null;
                }
            }
            if (json != null) {
                send(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
            } else if (html != null) {
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/details.php")) {
                send(ex, 404, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head>"
                        .concat("<body><p>文章不存在</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                notFound(ex);
            }
        } catch (RuntimeException | JSONException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "server error".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** key=value&... with URL-decoded UTF-8 keys and values (v1 values arrive unencoded, which decodes to themselves). */
    static Map<String, String> parse(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(decode(k), decode(v));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ files

    private void image(HttpExchange ex, String name) throws IOException {
        if (!name.matches("[A-Za-z0-9_.-]+") || name.startsWith(".")) {
            notFound(ex);
            return;
        }
        Path f = imgDir.resolve(name);
        if (!Files.isRegularFile(f)) {
            notFound(ex);
            return;
        }
        send(ex, 200, "image/png", Files.readAllBytes(f));
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /** An APK link of a game or of the app update: generated bytes, with Range support. */
    private void apk(HttpExchange ex, String path) throws IOException {
        String seed = null;
        String size = null;
        synchronized (catalogue) {
            for (Catalogue.Game g : catalogue.games.values()) {
                if (g.apk.equals(path)) {
                    seed = g.id;
                    size = g.size;
                }
            }
            if (seed == null && path.equals(catalogue.app.optString("install_url"))) {
                seed = "app";
                size = catalogue.app.optString("apk_size", "1");
            }
        }
        if (seed == null) {
            notFound(ex);
            return;
        }
        byte[] all = apkBytes(seed, size);
        int len = all.length;
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches()) {
            long from = Long.parseLong(m.group(1));
            long to = m.group(2).isEmpty() ? len - 1 : Math.min(len - 1, Long.parseLong(m.group(2)));
            if (from >= len || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
            byte[] part = java.util.Arrays.copyOfRange(all, (int) from, (int) to + 1);
            send(ex, 206, "application/vnd.android.package-archive", part);
            return;
        }
        send(ex, 200, "application/vnd.android.package-archive", all);
    }

    /** A few KB, fixed for a seed: a text header, then a pattern; 2 KB plus 16 bytes per MB of the stated size. */
    static byte[] apkBytes(String seed, String sizeMb) {
        double mb;
        try {
            mb = Double.parseDouble(sizeMb);
        } catch (NumberFormatException | NullPointerException e) {
            mb = 1;
        }
        int len = 2048 + (int) Math.round(mb * 16);
        byte[] b = new byte[len];
        byte[] head = ("Stand-in APK bytes from the content-server stand-in, item " + seed + "\n")
                .getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(head, 0, b, 0, Math.min(head.length, len));
        int h = seed.hashCode();
        for (int i = head.length; i < len; i++) {
            h = h * 1103515245 + 12345;
            b[i] = (byte) (h >>> 16);
        }
        return b;
    }
}
