/*
 * Stand-in for the app's backend at AsyncTaskAPI.BASE_URL, which can't be reached here.
 *
 * A small HTTP server (the JDK's HttpServer) on 127.0.0.1 that answers every request the app
 * makes, in the JSON shapes its parsers read. Replies are computed from the data files on the
 * class path under /backend/ (stubs/backend/data/backend/): pages of the news feed by page number,
 * waiting-time and fee details by id or type. It also serves the placeholder images and
 * attachments that the data names, under /files/. The text "{base}" in a data file is replaced by
 * this server's own http://127.0.0.1:PORT/ at reply time.
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendStandIn {

    /** Where the app's API paths start, as in AsyncTaskAPI.BASE_URL. */
    public static final String API_ROOT = "/haapps/api/";
    /** Items per news page, as the landing screen counts them. */
    public static final int NEWS_PER_PAGE = 15;

    private static final String JSON = "application/json; charset=utf-8";

    private final HttpServer server;
    private final ExecutorService executor;
    private final String root;
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, Integer> failures = new LinkedHashMap<>();
    private final List<String> requests = new ArrayList<>();

    private BackendStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Starts a stand-in on 127.0.0.1 on a free port. */
    public static BackendStandIn start() {
        try {
            BackendStandIn s = new BackendStandIn();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend stand-in", e);
        }
    }

    /** The base every API path is appended to, e.g. "http://127.0.0.1:PORT/haapps/api/". */
    public String baseUrl() {
        return root + API_ROOT.substring(1);
    }

    /** This server's own address, e.g. "http://127.0.0.1:PORT/" (what "{base}" becomes). */
    public String rootUrl() {
        return root;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** What device/register.aspx stored: device_token to language, in order of first arrival. */
    public Map<String, String> registeredTokens() {
        synchronized (tokens) {
            return new LinkedHashMap<>(tokens);
        }
    }

    /**
     * Makes the next {@code times} requests whose path (relative to the API root, e.g.
     * "device/register.aspx", or "files/news_1.png" for a file) starts with {@code pathPrefix}
     * fail with HTTP 500.
     */
    public void failNext(String pathPrefix, int times) {
        synchronized (failures) {
            failures.put(pathPrefix, times);
        }
    }

    /** Every request received so far, as path relative to the API root plus "?query". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    // ---------------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            String rel = path.startsWith(API_ROOT) ? path.substring(API_ROOT.length()) : path.substring(1);
            String key = rel + (query == null ? "" : "?" + query);
            synchronized (requests) {
                requests.add(key);
            }
            if (shouldFail(key)) {
                send(ex, 500, "text/plain; charset=utf-8", bytes("stand-in: failure requested"));
            } else if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
            } else if (path.startsWith(API_ROOT)) {
                Map<String, String> params = params(query);
                String reply = reply(rel, params);
                if (reply == null) {
                    send(ex, 404, "text/plain; charset=utf-8", bytes("not found: " + key));
                } else {
                    send(ex, 200, JSON, bytes(reply));
                }
            } else {
                send(ex, 404, "text/plain; charset=utf-8", bytes("not found: " + key));
            }
        } catch (JSONException e) {
            send(ex, 500, "text/plain; charset=utf-8", bytes("bad data file: " + e.getMessage()));
        } catch (IllegalArgumentException e) {
            send(ex, 400, "text/plain; charset=utf-8", bytes(String.valueOf(e.getMessage())));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", bytes(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private boolean shouldFail(String key) {
        synchronized (failures) {
            for (Map.Entry<String, Integer> f : failures.entrySet()) {
                if (key.startsWith(f.getKey()) && f.getValue() > 0) {
                    f.setValue(f.getValue() - 1);
                    return true;
                }
            }
        }
        return false;
    }

    /** The JSON text for an API path, or null for an unknown path, id or type. */
    private String reply(String path, Map<String, String> q) throws JSONException {
        switch (path) {
            case "news/news_feed.aspx":
                return newsPage(q.get("page"));
            case "wt/surgery.aspx":
            case "wt/sp.aspx":
                return byKey(path, q.get("id"));
            case "fee/service.aspx":
                return byKey(path, q.get("type"));
            case "device/register.aspx":
                return register(q.get("device_token"), q.get("language"));
            case "useful_number/ae_region.aspx":
            case "useful_number/chim.aspx":
            case "useful_number/gen.aspx":
            case "useful_number/hi_region.aspx":
            case "useful_number/ha.aspx":
            case "wt/info2.aspx":
            case "fee/info.aspx":
            case "info/info.aspx":
            case "info/app.aspx":
                return data(path);
            default:
                return null;
        }
    }

    /** Page N holds the first 15*N items (all of them past the end), with every banner. */
    private String newsPage(String page) throws JSONException {
        int n;
        try {
            n = page == null ? 1 : Integer.parseInt(page.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad page: " + page);
        }
        if (n < 1) throw new IllegalArgumentException("bad page: " + page);
        JSONObject all = new JSONObject(data("news/news_feed.aspx"));
        JSONArray news = all.getJSONArray("news");
        JSONArray out = new JSONArray();
        long count = Math.min(news.length(), (long) n * NEWS_PER_PAGE);
        for (int i = 0; i < count; i++) out.put(news.get(i));
        JSONObject reply = new JSONObject();
        reply.put("news_banner", all.getJSONArray("news_banner"));
        reply.put("news", out);
        return reply.toString();
    }

    /** One member of a data file that is an object keyed by id or type. */
    private String byKey(String path, String id) throws JSONException {
        if (id == null) return null;
        Object item = new JSONObject(data(path)).opt(id.trim());
        return item == null ? null : item.toString();
    }

    private String register(String token, String language) throws JSONException {
        boolean ok = token != null && !token.isEmpty();
        if (ok) {
            synchronized (tokens) {
                tokens.put(token, language == null ? "" : language);
            }
        }
        JSONObject o = new JSONObject();
        o.put("success", ok ? "true" : "false");
        return new JSONArray().put(o).toString();
    }

    /** The data file for an API path ("x/y.aspx" reads /backend/x/y.json), with {base} filled. */
    private String data(String path) {
        byte[] b = resource("/backend/" + path.replace(".aspx", ".json"));
        if (b == null) throw new IllegalStateException("missing data for " + path);
        return new String(b, StandardCharsets.UTF_8).replace("{base}", root);
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] b = name.matches("[A-Za-z0-9_-]+\\.[a-z]+") ? resource("/backend/files/" + name) : null;
        if (b == null) {
            send(ex, 404, "text/plain; charset=utf-8", bytes("not found: files/" + name));
            return;
        }
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".pdf") ? "application/pdf"
                : name.endsWith(".html") ? "text/html; charset=utf-8"
                : "application/octet-stream";
        send(ex, 200, type, b);
    }

    private static byte[] resource(String name) {
        try (InputStream in = BackendStandIn.class.getResourceAsStream(name)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Query parameters, percent-decoded; '+' is kept (the app does not encode its token). */
    private static Map<String, String> params(String query) {
        Map<String, String> m = new HashMap<>();
        if (query == null) return m;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.putIfAbsent(decode(k), decode(v));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
