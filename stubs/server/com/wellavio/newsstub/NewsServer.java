// Stand-in for the app's news servers, which can't be had here. A small HTTP server (JDK
// com.sun.net.httpserver plus Gson) that answers the app's endpoints from the data set in
// stubs/server/news-data.json. Every answer is computed from that data (filtering, paging,
// lookups, prayer-time astronomy); relative URLs in the data are served prefixed with this
// server's own base URL.
package com.wellavio.newsstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * Usage: {@code NewsServer s = NewsServer.start(0); s.baseUrl(); ... s.stop();}
 * or standalone: {@code java -cp <classes>:<gson.jar> com.wellavio.newsstub.NewsServer [port] [dataFile]}.
 */
public final class NewsServer {
    public static final int DEFAULT_PORT = 8321;
    static final String TABLES = "/api/v2/sinar_harian/_table/";
    static final double TZ_HOURS = 8.0; // Asia/Kuala_Lumpur has no DST
    static final ZoneId MY_ZONE = ZoneId.of("Asia/Kuala_Lumpur");
    static final int PRAYER_DAYS = 7;
    static final Set<String> OWN_HOSTS = Set.of("news.example", "www.news.example", "127.0.0.1", "localhost");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final List<JsonObject> articles = new ArrayList<>(); // newest first
    private final List<JsonObject> categories = new ArrayList<>(); // main + Sinar Plus menus
    private final List<Map<String, String>> registrations = new CopyOnWriteArrayList<>();
    private final HttpServer http;
    private final ExecutorService pool;
    private final String origin; // "http://127.0.0.1:PORT", no trailing slash

    /** Loads the data file and starts serving on 127.0.0.1:port (0 picks a free port). */
    public NewsServer(int port, Path dataFile) {
        try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read news data " + dataFile.toAbsolutePath(), e);
        }
        data.getAsJsonArray("articles").forEach(e -> articles.add(e.getAsJsonObject()));
        articles.sort(Comparator.comparing((JsonObject a) -> str(a, "post_date"))
                .thenComparingLong(a -> a.get("ID").getAsLong()).reversed());
        for (String menu : new String[]{"menu", "menu_sinar_plus"})
            data.getAsJsonArray(menu).forEach(e -> categories.add(e.getAsJsonObject()));
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot bind 127.0.0.1:" + port, e);
        }
        pool = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "news-stub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        origin = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public static NewsServer start(int port) { return new NewsServer(port, defaultDataFile()); }

    public static NewsServer start(int port, Path dataFile) { return new NewsServer(port, dataFile); }

    /** stubs/server/news-data.json under the working directory (Maven runs from the project root). */
    public static Path defaultDataFile() {
        Path cwd = Path.of(System.getProperty("user.dir"));
        for (Path p : new Path[]{cwd.resolve("stubs/server/news-data.json"), cwd.resolve("news-data.json")})
            if (Files.isRegularFile(p)) return p;
        throw new IllegalStateException("news-data.json not found under " + cwd + "/stubs/server");
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() { return origin + "/"; }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Form fields (deviceToken, lat, lon, os) of every POST to /public/api/pn/fcm, in order. */
    public List<Map<String, String>> registrations() { return List.copyOf(registrations); }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        NewsServer server = args.length > 1 ? start(port, Path.of(args[1])) : start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("News stub server running at " + server.baseUrl());
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            try {
                route(ex);
            } catch (RuntimeException e) {
                if (ex.getResponseCode() == -1) json(ex, 500, error(e.toString()));
            }
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        boolean get = method.equals("GET") || method.equals("HEAD"), post = method.equals("POST");
        if (get && path.equals(TABLES + "m_app_data_premium")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("app_data")) {
                JsonObject kv = e.getAsJsonObject().deepCopy();
                // android_* values are ad unit ids, flags and counters; the rest may be URLs.
                if (!str(kv, "key").startsWith("android_")) kv.addProperty("value", abs(str(kv, "value")));
                out.add(kv);
            }
            json(ex, 200, resource(out));
        } else if (get && path.equals(TABLES + "get_menu_v2")) {
            json(ex, 200, resource(menu("menu")));
        } else if (get && path.equals(TABLES + "get_menu_sinar_plus")) {
            json(ex, 200, resource(menu("menu_sinar_plus")));
        } else if (get && (path.equals("/api/article/listing") || path.equals("/api/article/popular"))) {
            json(ex, 200, listing(query, path.endsWith("popular")));
        } else if (get && path.equals("/api/article/slider")) {
            JsonArray out = new JsonArray();
            articles.stream().filter(a -> a.has("featured") && a.get("featured").getAsBoolean())
                    .forEach(a -> out.add(served(a)));
            json(ex, 200, resource(out));
        } else if (get && path.equals("/api/article/single")) {
            JsonArray out = new JsonArray();
            JsonObject a = byId(query.get("id"));
            if (a != null) out.add(served(a));
            json(ex, 200, out);
        } else if (post && path.equals("/public/api/url/generate/premium")) {
            json(ex, 200, convertLink(new String(body, StandardCharsets.UTF_8)));
        } else if (get && path.equals("/public/api/prayer_time/zone")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("zones")) {
                JsonObject z = e.getAsJsonObject(), o = new JsonObject();
                for (String k : new String[]{"state", "zone", "city"}) o.addProperty(k, str(z, k));
                out.add(o);
            }
            json(ex, 200, out);
        } else if ((post || get) && path.startsWith("/public/api/prayer_time/zone/")) {
            String code = path.substring("/public/api/prayer_time/zone/".length());
            JsonObject zone = null;
            for (JsonElement e : data.getAsJsonArray("zones"))
                if (str(e.getAsJsonObject(), "zone").equalsIgnoreCase(code)) zone = e.getAsJsonObject();
            json(ex, 200, zone == null ? new JsonArray() : prayerTimes(zone, LocalDate.now(MY_ZONE), PRAYER_DAYS));
        } else if (post && path.equals("/public/api/prayer_time/coordinate")) {
            double lat, lon;
            try {
                JsonObject in = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                lat = Double.parseDouble(in.get("lat").getAsString());
                lon = Double.parseDouble(in.get("lon").getAsString());
            } catch (RuntimeException e) {
                json(ex, 400, error("expected JSON body {\"lat\":..,\"lon\":..}"));
                return;
            }
            json(ex, 200, prayerTimes(nearestZone(lat, lon), LocalDate.now(MY_ZONE), PRAYER_DAYS));
        } else if (post && path.equals("/public/api/pn/fcm")) {
            Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
            if (form.getOrDefault("deviceToken", "").isEmpty()) {
                send(ex, 400, "text/plain", "missing deviceToken".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> reg = new LinkedHashMap<>();
            for (String k : new String[]{"deviceToken", "lat", "lon", "os"}) reg.put(k, form.get(k));
            registrations.add(reg);
            send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        } else if (get && path.startsWith("/mobile/") && byId(path.substring(8)) != null) {
            html(ex, articlePage(byId(path.substring(8))));
        } else if (get && path.startsWith("/page/") && data.getAsJsonObject("pages").has(path.substring(6))) {
            html(ex, page(path.substring(6)));
        } else if (get && path.matches("/img/\\d+\\.png") && byId(path.replaceAll("\\D", "")) != null) {
            send(ex, 200, "image/png", png(Long.parseLong(path.replaceAll("\\D", ""))));
        } else if (get && byLink(ex.getRequestURI().toString()) != null) { // web_url / guid paths
            html(ex, articlePage(byLink(ex.getRequestURI().toString())));
        } else if (!get && !post) {
            json(ex, 405, error("method not allowed"));
        } else {
            json(ex, 404, error("not found: " + method + " " + path));
        }
    }

    // ---------------------------------------------------------------- articles and menus

    private JsonArray menu(String name) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(name)) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("api", abs(str(c, "api")));
            out.add(c);
        }
        return out;
    }

    /** One page of articles for category_id (with its sub-categories); no/"0" id means all. */
    private JsonArray listing(Map<String, String> q, boolean byViews) {
        String catId = q.getOrDefault("category_id", "");
        int size = Math.max(1, Math.min(100, intOr(q.get("number_of_post"), 20)));
        int page = Math.max(1, intOr(q.get("page_number"), 1));
        Set<String> cats = new HashSet<>(Set.of(catId));
        for (JsonObject c : categories)
            if (catId.equals(str(c, "cat_parent"))) cats.add(str(c, "cat_id"));
        Predicate<JsonObject> match = catId.isEmpty() || catId.equals("0") ? a -> true : a -> cats.contains(str(a, "cat"));
        var stream = articles.stream().filter(match);
        if (byViews) stream = stream.sorted(Comparator.comparingLong((JsonObject a) -> intOr(str(a, "post_views_count"), 0)).reversed());
        JsonArray out = new JsonArray();
        stream.skip((long) (page - 1) * size).limit(size).forEach(a -> out.add(served(a)));
        return out;
    }

    /** The public Article fields, with server-relative URLs made absolute. */
    private JsonObject served(JsonObject a) {
        JsonObject o = new JsonObject();
        o.add("ID", a.get("ID"));
        for (String k : new String[]{"mobile_url", "post_date", "post_title", "post_content", "post_type",
                "web_url", "guid", "thumbnail", "post_views_count", "is_video"})
            o.addProperty(k, k.equals("mobile_url") || k.equals("thumbnail") ? abs(str(a, k)) : str(a, k));
        return o;
    }

    private JsonObject byId(String id) {
        for (JsonObject a : articles) if (a.get("ID").getAsString().equals(id)) return a;
        return null;
    }

    /** The article whose web_url, guid or mobile_url names the same page as url, if any. */
    private JsonObject byLink(String url) {
        String key = linkKey(url);
        if (key == null) return null;
        for (JsonObject a : articles)
            for (String k : new String[]{"web_url", "guid", "mobile_url"})
                if (key.equals(linkKey(str(a, k)))) return a;
        return null;
    }

    /** Path plus query of a link on this site (news.example or this server); null otherwise. */
    private static String linkKey(String url) {
        try {
            URI u = URI.create(url.trim());
            if (u.getHost() != null && !OWN_HOSTS.contains(u.getHost().toLowerCase())) return null;
            String p = u.getRawPath() == null || u.getRawPath().isEmpty() ? "/" : u.getRawPath();
            if (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
            return p + (u.getRawQuery() == null ? "" : "?" + u.getRawQuery());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JsonObject convertLink(String body) {
        String url = "";
        try {
            JsonElement u = JsonParser.parseString(body).getAsJsonObject().get("url");
            if (u != null && !u.isJsonNull()) url = u.getAsString();
        } catch (RuntimeException ignored) {
        }
        JsonObject a = url.isEmpty() ? null : byLink(url), out = new JsonObject();
        out.addProperty("status", a != null);
        out.addProperty("message", a != null ? "Success" : url.isEmpty() ? "url is required" : "Post not found");
        out.addProperty("from", url);
        out.addProperty("to", a != null ? abs(str(a, "mobile_url")) : "");
        if (a != null) out.add("post", served(a));
        return out;
    }

    // ---------------------------------------------------------------- prayer times

    private JsonObject nearestZone(double lat, double lon) {
        JsonObject best = null;
        double bestD = Double.MAX_VALUE;
        for (JsonElement e : data.getAsJsonArray("zones")) {
            JsonObject z = e.getAsJsonObject();
            double dLat = z.get("lat").getAsDouble() - lat;
            double dLon = (z.get("lon").getAsDouble() - lon) * Math.cos(Math.toRadians(lat));
            double d = dLat * dLat + dLon * dLon;
            if (d < bestD) { bestD = d; best = z; }
        }
        return best;
    }

    /**
     * Times for the zone's coordinates from the sun's declination and the equation of time (low
     * precision solar position): Fajr 20 deg and Isha 18 deg below the horizon, Asr at shadow
     * factor 1 (Shafi'i), Syuruk/Maghrib at -0.833 deg, Imsak 10 minutes before Fajr, UTC+8.
     */
    static JsonArray prayerTimes(JsonObject zone, LocalDate from, int days) {
        double lat = zone.get("lat").getAsDouble(), lon = zone.get("lon").getAsDouble();
        JsonArray out = new JsonArray();
        for (int i = 0; i < days; i++) {
            LocalDate date = from.plusDays(i);
            double d = date.toEpochDay() + 2440587.5 - 2451545.0 + (12 - lon / 15) / 24; // days since J2000 at local noon
            double g = Math.toRadians(fix(357.529 + 0.98560028 * d, 360));
            double q = fix(280.459 + 0.98564736 * d, 360);
            double l = Math.toRadians(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
            double e = Math.toRadians(23.439 - 0.00000036 * d);
            double ra = fix(Math.toDegrees(Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l))) / 15, 24);
            double decl = Math.asin(Math.sin(e) * Math.sin(l));
            double eqt = fix(q / 15 - ra + 12, 24) - 12;
            double dhuhr = 12 + TZ_HOURS - lon / 15 - eqt;
            double phi = Math.toRadians(lat);
            double asrAlt = Math.atan(1 / (1 + Math.tan(Math.abs(phi - decl))));
            double fajr = dhuhr - hourAngle(Math.toRadians(-20), phi, decl);
            JsonObject t = new JsonObject();
            t.addProperty("zone", zone.get("zone").getAsString());
            t.addProperty("date", date.toString());
            t.addProperty("imsak", hms(fajr - 10 / 60.0));
            t.addProperty("fajr", hms(fajr));
            t.addProperty("syuruk", hms(dhuhr - hourAngle(Math.toRadians(-0.833), phi, decl)));
            t.addProperty("dhuhr", hms(dhuhr));
            t.addProperty("asr", hms(dhuhr + hourAngle(asrAlt, phi, decl)));
            t.addProperty("maghrib", hms(dhuhr + hourAngle(Math.toRadians(-0.833), phi, decl)));
            t.addProperty("isha", hms(dhuhr + hourAngle(Math.toRadians(-18), phi, decl)));
            out.add(t);
        }
        return out;
    }

    /** Hours between noon and the sun reaching altitude alt (radians). */
    private static double hourAngle(double alt, double phi, double decl) {
        double c = (Math.sin(alt) - Math.sin(phi) * Math.sin(decl)) / (Math.cos(phi) * Math.cos(decl));
        return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, c)))) / 15;
    }

    private static double fix(double v, double range) { return ((v % range) + range) % range; }

    private static String hms(double hours) {
        long m = Math.round(fix(hours, 24) * 60);
        return String.format("%02d:%02d:00", (m / 60) % 24, m % 60);
    }

    // ---------------------------------------------------------------- HTML and images

    private String page(String name) {
        JsonObject p = data.getAsJsonObject("pages").getAsJsonObject(name);
        String body = str(p, "body"), title = str(p, "title");
        StringBuilder sb = new StringBuilder("<h1>").append(esc(title)).append("</h1>");
        if (body.startsWith("@")) { // "@latest" or "@cat:<cat_id>": the five newest matching articles
            String cat = body.startsWith("@cat:") ? body.substring(5) : null;
            sb.append("<ul>");
            articles.stream().filter(a -> cat == null || cat.equals(str(a, "cat"))).limit(5).forEach(a ->
                    sb.append("<li><a href=\"").append(abs(str(a, "mobile_url"))).append("\">")
                            .append(esc(str(a, "post_title"))).append("</a></li>"));
            sb.append("</ul>");
        } else {
            sb.append("<p>").append(esc(body)).append("</p>");
        }
        if (name.startsWith("banner-")) // banner pages tell the app's WebView how tall to be
            sb.append("<script>if(window.AppInterface)AppInterface.sendMessage(JSON.stringify(")
                    .append("{action:'webview',meta:{height:String(document.body.scrollHeight)}}));</script>");
        return doc(title, sb.toString());
    }

    private String articlePage(JsonObject a) {
        return doc(str(a, "post_title"), "<h1>" + esc(str(a, "post_title")) + "</h1><p><small>"
                + esc(str(a, "post_date")) + "</small></p><img src=\"" + abs(str(a, "thumbnail"))
                + "\" alt=\"\"/>" + str(a, "post_content"));
    }

    private static String doc(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>";
    }

    /** A small 160x90 thumbnail whose colour is derived from the article ID. */
    private static byte[] png(long id) throws IOException {
        BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((id * 37 % 360) / 360f, 0.5f, 0.85f));
        g.fillRect(0, 0, 160, 90);
        g.setColor(Color.WHITE);
        g.fillRect(10, 60, 140, 12);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    private String abs(String v) { return v.startsWith("/") && !v.startsWith("//") ? origin + v : v; }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int intOr(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static JsonObject resource(JsonArray items) {
        JsonObject o = new JsonObject();
        o.add("resource", items);
        return o;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private void json(HttpExchange ex, int code, JsonElement body) throws IOException {
        send(ex, code, "application/json", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange ex, String page) throws IOException {
        send(ex, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type.startsWith("image/") ? type : type + "; charset=utf-8");
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(code, head || bytes.length == 0 ? -1 : bytes.length);
        if (!head) try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }
}
