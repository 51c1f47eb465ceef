// Stand-in server for the outside sites the app reads (catalogue site, hot-search page, the thirteen
// video sources, the anti-leech key API, the update API, images and media), on 127.0.0.1.
//
// Use: String url = StandInServer.start(0) (0 = a free port) and set the system property
// standin.url to it; the okhttputils stand-in then sends every request there with its path and
// query and the header X-Standin-Host naming the site asked. Setting the property is the caller's
// job. stop() ends it; start(samePort) brings it back at the same address (the key is kept).
// EMPTY_SOURCES holds source ids (1001..2003) whose searches answer with no results.
// KEY_API set nonzero makes the key API refuse (that code) or, at -1, answer a page that isn't JSON.
// Command line: java -cp <classes>:<libs> standin.StandInServer [port]  (prints the url).
// Every answer is computed from catalogue.json (-Dstandin.data=<file> to use another one).
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {
    /** Source ids whose search answers are emptied (same shape, no results). */
    public static final Set<Integer> EMPTY_SOURCES = ConcurrentHashMap.newKeySet();

    /** The key API's state: 0 hands out the key, another code refuses (no data), -1 answers a page that isn't JSON. */
    public static volatile int KEY_API = 0;

    /** The anti-leech key handed out by the key API; made once per process. */
    static final String KEY = String.format("%016x", new SecureRandom().nextLong());

    private static final String[][] CHANNELS = {{"dianying", "电影"}, {"dianshi", "电视剧"}, {"zongyi", "综艺"}, {"dongman", "动漫"}};
    /** Filter rows after the rank row, in the order each channel's fragment reads them. */
    private static final Map<String, String[]> ROWS = Map.of(
            "dianying", new String[]{"cat", "year", "area", "act"}, "dianshi", new String[]{"cat", "year", "area", "act"},
            "zongyi", new String[]{"cat", "act", "area"}, "dongman", new String[]{"cat", "year", "area"});
    private static final Map<String, String> LABELS = Map.of("cat", "类型", "year", "年代", "area", "地区", "act", "明星");
    private static final Pattern AMJ = Pattern.compile("/amj/(\\d+)/(\\d+)(\\.m3u8|/index\\.m3u8)");

    private static StandInServer running;

    private final HttpServer http;
    private final Catalogue cat;

    private StandInServer(int port) throws IOException {
        cat = new Catalogue();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server (stopping a running one) on port, 0 for a free one; returns its base url. */
    public static synchronized String start(int port) throws IOException {
        stop();
        running = new StandInServer(port);
        return running.base();
    }

    public static synchronized void stop() {
        if (running != null) running.http.stop(0);
        running = null;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            String host = ex.getRequestHeaders().getFirst("X-Standin-Host");
            String path = ex.getRequestURI().getPath();
            if (!route(ex, host == null ? "" : host, path, q)) send(ex, 404, "text/plain", "not found".getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the answer had already begun
            }
        } finally {
            ex.close();
        }
    }

    private boolean route(HttpExchange ex, String host, String path, Map<String, String> q) throws IOException {
        // Any path ending in .png, .jpg or .jpeg is answered with 200 and a generated image, even
        // for an id that no title has, where a real image host would return 404. The size follows
        // the name: "banner" gives 640x280, "qr" gives 200x200, and anything else gives 180x240.
        // The colour is 0x404040 plus the path's hash masked to 0x7f7f7f, so each channel stays
        // between 0x40 and 0xbf and the same path always gets the same colour.
        if (path.matches(".*\\.(png|jpe?g)")) {
            boolean banner = path.contains("banner"), qr = path.contains("qr");
            int rgb = 0x404040 + (path.hashCode() & 0x7f7f7f);
            send(ex, 200, "image/png", Media.png(banner ? 640 : qr ? 200 : 180, banner ? 280 : qr ? 200 : 240, rgb));
        } else if (path.startsWith("/media/")) {
            return media(ex, path.substring(7));
        } else if (path.startsWith("/amj/")) {
            return amj(ex, path, q);
        } else if (path.equals("/files/update.apk")) {
            send(ex, 200, "application/vnd.android.package-archive", Media.emptyZip());
        } else if (path.equals("/index.php/app/ios/m3u8/index") && KEY_API == -1) {
            send(ex, 200, "text/html", "<html><body>服务维护中</body></html>".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/index.php/app/ios/m3u8/index") && KEY_API != 0) {
            json(ex, new JSONObject().fluentPut("code", KEY_API).fluentPut("msg", "key refused"));
        } else if (path.equals("/index.php/app/ios/m3u8/index")) {
            json(ex, new JSONObject().fluentPut("code", 0)
                    .fluentPut("data", new JSONObject().fluentPut("key", KEY).fluentPut("time", cat.keyTime)));
        } else if (path.equals("/index.php/app/update")) {
            JSONObject u = (JSONObject) cat.update.clone();
            if (u.getString("downUrl").startsWith("/")) u.put("downUrl", base() + u.getString("downUrl"));
            json(ex, new JSONObject().fluentPut("update", u));
        } else if (path.startsWith("/biu/ranks")) {
            StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"></head><body>\n<ul>\n");
            for (Catalogue.Title t : cat.ranked(null)) {
                sb.append("<li><a href=\"/x/cover/").append(t.id).append(".html\" _stat=\"rank:item:").append(t.id)
                        .append("\" rel=\"noopener noreferrer\" target=\"_blank\" title=\"").append(t.name).append("\">")
                        .append(t.name).append("</a></li>\n");
            }
            html(ex, sb.append("</ul>\n</body></html>\n"));
        } else if (path.equals("/dianying/index.html")) {
            banners(ex);
        } else if (path.matches("/\\w+/list(\\.php)?")) {
            return list(ex, path.substring(1, path.indexOf("/list")), q);
        } else if (path.startsWith("/rank/")) {
            return rank(ex, path.substring(6));
        } else {
            return jsonSource(ex, path, q) || htmlSource(ex, host, q);
        }
        return true;
    }

    // ---- the catalogue site ----

    private boolean list(HttpExchange ex, String channel, Map<String, String> q) throws IOException {
        String type = typeOf(channel);
        if (type == null) return false;
        String link = "/" + channel + "/list?rank=rankhot&";
        StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"></head><body>\n<div class=\"s-filter\">\n");
        sb.append("<dl class=\"s-filter-item\"><dt>排序：</dt><dd>");
        String[][] ranks = {{"rankhot", "最近热映"}, {"createtime", "最近上映"}, {"rankpoint", "最受好评"}};
        for (String[] r : ranks) sb.append("<a class=\"js-tongjip\" href=\"/").append(channel).append("/list?rank=").append(r[0]).append("\">").append(r[1]).append("</a>");
        sb.append("</dd></dl>\n");
        for (String row : ROWS.get(channel)) {
            Function<Catalogue.Title, List<String>> field = row.equals("cat") ? t -> t.cats : row.equals("act") ? t -> t.actors
                    : row.equals("year") ? t -> List.of(t.year) : t -> List.of(t.area);
            sb.append("<dl class=\"s-filter-item\"><dt>").append(LABELS.get(row)).append("：</dt><dd><a class=\"on\">全部</a>");
            List<String> values = cat.values(type, field);
            if (row.equals("year")) values.sort(Comparator.reverseOrder());
            for (String v : values) {
                sb.append("<a class=\"js-tongjip\" href=\"").append(link).append(row).append('=')
                        .append(URLEncoder.encode(v, StandardCharsets.UTF_8)).append("\">").append(v).append("</a>");
            }
            sb.append("</dd></dl>\n");
        }
        sb.append("</div>\n<ul class=\"list g-clear\">\n");
        int page = q.getOrDefault("pageno", "1").matches("\\d+") ? Integer.parseInt(q.getOrDefault("pageno", "1")) : 1;
        for (Catalogue.Title t : cat.list(type, q.get("cat"), q.get("year"), q.get("area"), q.get("act"), q.get("rank"), page)) {
            Map<String, String> v = values(t);
            sb.append("<li class=\"item\"><a class=\"js-tongjic\" href=\"/m/").append(t.id).append(".html\"><div class=\"cover g-playicon\">")
                    .append("<img src=\"").append(v.get("img")).append("\"><div class=\"mask-wrap\"><span class=\"hint\">")
                    .append(t.type.equals("电影") ? t.year : v.get("remarks")).append("</span><span class=\"point\">").append(t.rating)
                    .append("</span></div><span class=\"pay\">").append(t.pay).append("</span></div></a><div class=\"detail\">")
                    .append("<p class=\"title g-clear\"><span class=\"s1\">").append(t.name).append("</span></p><p class=\"star\">主演：")
                    .append(String.join(" / ", t.actors)).append("</p></div></li>\n");
        }
        html(ex, sb.append("</ul>\n</body></html>\n"));
        return true;
    }

    private void banners(HttpExchange ex) throws IOException {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"></head><body>\n<div class=\"b-topslidernew\">\n");
        for (Catalogue.Title t : cat.ranked(null).subList(0, Math.min(5, cat.titles.size()))) {
            sb.append("<a href=\"/m/").append(t.id).append(".html\"><span class=\"b-topslidernew-img js-slide-img\" style=\"background-image:url(")
                    .append(base()).append("/img/banner/").append(t.id).append(".png);\"></span></a>\n")
                    .append("<p><span class=\"b-topslidernew-tit\">").append(t.name).append("</span><span class=\"colon\">&nbsp;</span><span class=\"b-topslidernew-desc\">")
                    .append(t.synopsis).append("</span></p>\n");
        }
        html(ex, sb.append("</div>\n</body></html>\n"));
    }

    private boolean rank(HttpExchange ex, String channel) throws IOException {
        List<Catalogue.Title> titles;
        if (channel.equals("general")) titles = cat.ranked(null);
        else if (channel.equals("ertong")) titles = cat.ranked(null).stream().filter(t -> t.cats.contains("儿童")).toList();
        else if (typeOf(channel) != null) titles = cat.ranked(typeOf(channel));
        else return false;
        StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"></head><body>\n<div class=\"m-list\">\n");
        int n = 0;
        for (Catalogue.Title t : titles) {
            sb.append("<ul class=\"m-content\"><li class=\"m-item-img\"><a href=\"/m/").append(t.id).append(".html\"><img data-src=\"")
                    .append(values(t).get("img")).append("\"><span class=\"m-rank\">").append(++n).append("</span></a></li>")
                    .append("<li class=\"m-item-info\"><p class=\"m-title\"><a title=\"").append(t.name).append("\" href=\"/m/").append(t.id)
                    .append(".html\">").append(t.name).append("</a></p><p class=\"m-desc\" title=\"").append(t.type).append(" / ")
                    .append(String.join(" / ", t.cats)).append(" / ").append(t.year).append("\">").append(t.type).append("</p><p class=\"m-desc\">")
                    .append(t.synopsis).append("</p></li><li class=\"m-item-actor\">主演：").append(String.join(" / ", t.actors))
                    .append("</li><li class=\"m-item-playcount\"><span>").append(plays(t.plays)).append("</span></li></ul>\n");
        }
        html(ex, sb.append("</div>\n</body></html>\n"));
        return true;
    }

    // ---- the video sources ----

    private boolean htmlSource(HttpExchange ex, String host, Map<String, String> q) throws IOException {
        String[] row = Sources.byHost(host);
        if (row == null) return false;
        String id = Sources.detailId(q), keyword = Sources.keyword(q);
        if (id != null) {
            Catalogue.Title t = cat.byId(id);
            if (t == null) return false;
            html(ex, Sources.detail(row, t, this));
        } else if (keyword != null) {
            String body = Sources.search(row, found(Integer.parseInt(row[0]), keyword), this);
            send(ex, 200, (row[0].equals("1006") ? "text/xml" : "text/html") + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } else {
            return false;
        }
        return true;
    }

    private boolean jsonSource(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        JSONArray list = new JSONArray();
        switch (path) {
            case "/index.php/app/ios/vod/index": // 2001 search
                for (Catalogue.Title t : found(2001, q.get("key"))) {
                    list.add(new JSONObject().fluentPut("id", t.id).fluentPut("name", t.name).fluentPut("type", String.join("*", t.cats))
                            .fluentPut("hits", t.plays).fluentPut("state", "完结").fluentPut("info", "HD").fluentPut("pf", t.rating)
                            .fluentPut("pic", values(t).get("img")));
                }
                json(ex, new JSONObject().fluentPut("code", 0).fluentPut("data", list));
                return true;
            case "/index.php/app/ios/vod/show": { // 2001 detail: one group of signed-playlist addresses
                Catalogue.Title t = cat.byId(q.get("id"));
                if (t == null) return false;
                for (int i = 0; i < t.episodes.size(); i++) {
                    list.add(new JSONObject().fluentPut("name", t.episodes.get(i)[0]).fluentPut("purl", base() + "/amj/" + t.id + "/" + (i + 1) + ".m3u8"));
                }
                json(ex, new JSONObject().fluentPut("code", 0).fluentPut("data", new JSONObject()
                        .fluentPut("zu", new JSONArray().fluentAdd(new JSONObject().fluentPut("ji", list)))
                        .fluentPut("text", t.synopsis).fluentPut("pic", values(t).get("img"))));
                return true;
            }
            case "/api/Usercenter/findlist": { // 2002 search (POST content/page/showpage)
                int page = Math.max(1, num(q.get("page"), 1)), size = Math.max(1, num(q.get("showpage"), 100));
                found(2002, q.get("content")).stream().skip((long) (page - 1) * size).limit(size).forEach(t -> list.add(new JSONObject()
                        .fluentPut("vod_id", String.valueOf(t.id)).fluentPut("vod_name", t.name).fluentPut("vod_class", String.join(",", t.cats))
                        .fluentPut("vod_actor", String.join(",", t.actors)).fluentPut("vod_remarks", values(t).get("remarks"))
                        .fluentPut("vod_pic", values(t).get("img"))));
                json(ex, new JSONObject().fluentPut("status", 1).fluentPut("data", list));
                return true;
            }
            case "/api/Tvplay/xplays": { // 2002 detail (POST type_id)
                Catalogue.Title t = cat.byId(q.get("type_id"));
                if (t == null) return false;
                for (String[] e : t.episodes) list.add(new JSONObject().fluentPut("vod_play_url", base() + "/media/" + e[1]));
                json(ex, new JSONObject().fluentPut("status", 1).fluentPut("list", list));
                return true;
            }
            case "/api.php/provide/searchVideo": // 2003 search
                for (Catalogue.Title t : found(2003, q.get("searchName"))) {
                    list.add(new JSONObject().fluentPut("id", t.id).fluentPut("videoName", t.name).fluentPut("vod_class", String.join(",", t.cats))
                            .fluentPut("starName", String.join(",", t.actors)).fluentPut("msg", values(t).get("remarks")).fluentPut("year", t.year)
                            .fluentPut("score", t.rating).fluentPut("videoCover", values(t).get("img")).fluentPut("briefContext", t.synopsis));
                }
                json(ex, new JSONObject().fluentPut("code", 1).fluentPut("data", list));
                return true;
            case "/api.php/provide/videoPlaylist": { // 2003 detail
                Catalogue.Title t = cat.byId(q.get("ids"));
                if (t == null) return false;
                for (String[] e : t.episodes) list.add(new JSONObject().fluentPut("title", e[0]).fluentPut("playurl", base() + "/media/" + e[1]));
                json(ex, new JSONObject().fluentPut("code", 1).fluentPut("data", new JSONObject()
                        .fluentPut("episodes", new JSONArray().fluentAdd(new JSONObject().fluentPut("playurls", list)))));
                return true;
            }
            default:
                return false;
        }
    }

    private List<Catalogue.Title> found(int source, String keyword) {
        return EMPTY_SOURCES.contains(source) ? List.of() : cat.search(keyword);
    }

    // ---- media ----

    /** file: an episode's media file, or stem-N.ts for a segment of any episode's playlist. */
    private boolean media(HttpExchange ex, String file) throws IOException {
        Matcher seg = Pattern.compile("(.+)-\\d+\\.ts").matcher(file);
        // A segment name matches for any number N, as long as its stem belongs to some episode's
        // .mp4 or .m3u8. So stem-7.ts gets the same segment bytes as stem-0.ts, even though the
        // playlists only ever list -0, -1 and -2.
        if (seg.matches() && (cat.episode(seg.group(1) + ".mp4") != null || cat.episode(seg.group(1) + ".m3u8") != null)) {
            send(ex, 200, "video/mp2t", Media.ts());
        } else if (cat.episode(file) == null) {
            return false;
        } else if (file.endsWith(".m3u8")) {
            String stem = file.substring(0, file.length() - 5);
            send(ex, 200, "application/vnd.apple.mpegurl", Media.playlist(stem + "-0.ts", stem + "-1.ts", stem + "-2.ts").getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "video/mp4", Media.mp4());
        }
        return true;
    }

    /**
     * Source 2001's playlists, served only when signed as util.UrlSigner signs: wsSecret = MD5 hex of
     * KEY + host[:port] + path + wsTime, and wsTime (now + the key API's time) not yet passed.
     * /amj/ID/N.m3u8 names /amj/ID/N/index.m3u8, which names the episode's .ts segments.
     */
    private boolean amj(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        Matcher m = AMJ.matcher(path);
        Catalogue.Title t = m.matches() ? cat.byId(m.group(1)) : null;
        int n = m.matches() ? Integer.parseInt(m.group(2)) : 0;
        if (t == null || n < 1 || n > t.episodes.size()) return false;
        String time = q.getOrDefault("wsTime", "");
        String secret = md5(KEY + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getRawPath() + time);
        // A wsTime of the current second still passes, because only a time before now / 1000 is
        // refused. A wsTime with more than 18 digits or any non-digit is refused before it is
        // parsed, so Long.parseLong cannot overflow here.
        if (!time.matches("\\d{1,18}") || Long.parseLong(time) < System.currentTimeMillis() / 1000 || !secret.equals(q.get("wsSecret"))) {
            send(ex, 403, "text/plain", "forbidden".getBytes());
        } else if (m.group(3).equals(".m3u8")) {
            send(ex, 200, "application/vnd.apple.mpegurl", ("#EXTM3U\n#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=800000,RESOLUTION=640x360\n/amj/"
                    + t.id + "/" + n + "/index.m3u8\n").getBytes(StandardCharsets.UTF_8));
        } else {
            String file = t.episodes.get(n - 1)[1], stem = base() + "/media/" + file.substring(0, file.lastIndexOf('.'));
            send(ex, 200, "application/vnd.apple.mpegurl", Media.playlist(stem + "-0.ts", stem + "-1.ts", stem + "-2.ts").getBytes(StandardCharsets.UTF_8));
        }
        return true;
    }

    // ---- helpers ----

    /** The values the answers name for a title. */
    Map<String, String> values(Catalogue.Title t) {
        Map<String, String> v = new HashMap<>();
        v.put("id", String.valueOf(t.id));
        v.put("name", t.name);
        v.put("type", t.type);
        v.put("tid", String.valueOf(Arrays.asList("电影", "电视剧", "综艺", "动漫").indexOf(t.type) + 1));
        v.put("time", t.created);
        v.put("year", t.year);
        v.put("area", t.area);
        v.put("rating", t.rating);
        v.put("remarks", t.type.equals("电影") ? "HD" : "全" + t.episodes.size() + (t.type.equals("综艺") ? "期" : "集"));
        v.put("syn", t.synopsis);
        v.put("img", base() + "/img/cover/" + t.id + ".png");
        return v;
    }

    private static String typeOf(String channel) {
        for (String[] c : CHANNELS) if (c[0].equals(channel)) return c[1];
        return null;
    }

    private static String plays(long n) {
        return n >= 10000 ? String.format("%.1f万", n / 10000.0) : String.valueOf(n);
    }

    private static int num(String s, int dflt) {
        return s != null && s.matches("\\d{1,9}") ? Integer.parseInt(s) : dflt;
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void html(HttpExchange ex, CharSequence body) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void json(HttpExchange ex, JSONObject body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", body.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
