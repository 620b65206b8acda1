// Stand-in for the app's backend (not available anywhere): a small HTTP server on 127.0.0.1 doing the real work on its own Store.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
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

import javax.imageio.ImageIO;

/**
 * Serves the API (for net.volley.BaseRequest.HOST = baseUrl()), the version file (VERHOST =
 * versionUrl()), the files the data points at (book PDF and text, audio, images, uploads) and the
 * web container's pages (page/&lt;name&gt;.html). Parameters come from the query string; the
 * generic form POST and the Volley login also read the body.
 */
public class BackendServer {
    private static final String JSON = "application/json; charset=utf-8", HTML = "text/html; charset=utf-8";
    private final Store store;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-server");
        t.setDaemon(true);
        return t;
    });
    private final String base;
    /** Served files by path: {content type, bytes}. */
    private final Map<String, Object[]> files = new HashMap<>();

    private BackendServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        String seed = new String(readAll(BackendServer.class.getResourceAsStream("seed.json")), StandardCharsets.UTF_8);
        store = new Store(new JsonParser().parse(seed.replace("{base}", base)).getAsJsonObject());
        for (JsonObject b : store.rows("books")) {
            if (b.has("_pages")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                Document doc = new Document();
                PdfWriter.getInstance(doc, out);
                doc.open();
                for (JsonElement p : b.getAsJsonArray("_pages")) {
                    doc.newPage();
                    doc.add(new Paragraph(p.getAsString()));
                }
                doc.close();
                files.put(local(Store.str(b, "book_pdf")), new Object[]{"application/pdf", out.toByteArray()});
            }
            if (b.has("_text")) files.put(local(Store.str(b, "book_text_file")), new Object[]{"text/plain; charset=utf-8", utf8(Store.str(b, "_text"))});
        }
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start() {
        try {
            return new BackendServer();
        } catch (Exception e) {
            throw new IllegalStateException("backend server did not start", e);
        }
    }

    public String baseUrl() { return base; }

    public String versionUrl() { return base + "version.json"; }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    // ---------- for the tests ----------
    /** The last code user/verify made for the phone (also printed to System.out). */
    public String codeFor(String phone) { synchronized (store) { return store.codes.get(phone); } }

    /** Makes a study card valid once; no card is valid otherwise. */
    public void addCard(String code, int amount) { synchronized (store) { store.cards.put(code, amount); } }

    public void credit(String userId, double amount) {
        synchronized (store) {
            Store.User u = store.user(userId);
            u.balance += amount;
            store.bill(u, "1", "充值", amount, u.balance - amount);
        }
    }

    public double balance(String userId) { synchronized (store) { return store.user(userId).balance; } }

    public void setVersionCmd(String cmd) { synchronized (store) { store.versionCmd = cmd; } }

    /** Adds the user (or sets an existing one's password); returns the id. */
    public String addUser(String name, String password) {
        synchronized (store) {
            Store.User u = store.userByName(name);
            (u == null ? u = store.newUser(name, password) : u).password = password;
            return u.id;
        }
    }

    /** Id of the user of that name (phone), or null. */
    public String userId(String name) { synchronized (store) { Store.User u = store.userByName(name); return u == null ? null : u.id; } }

    public String avatarOf(String userId) { synchronized (store) { return store.user(userId).avatar; } }

    /** The user's bound third-party ids as "type:third_id". */
    public List<String> thirdIdsOf(String userId) {
        synchronized (store) {
            List<String> out = new ArrayList<>();
            for (Map.Entry<String, String> e : store.thirdBinds.entrySet()) if (e.getValue().equals(userId)) out.add(e.getKey());
            return out;
        }
    }

    /** Binds a third-party id to a user, as user/bindUser does. */
    public void bindThird(String userId, String type, String thirdId) { synchronized (store) { store.thirdBinds.put(type + ":" + thirdId, userId); } }

    /** Every form POSTed to that path (leading "/" ignored), oldest first. */
    public List<Map<String, String>> formsAt(String path) {
        synchronized (store) { return new ArrayList<>(store.forms.getOrDefault(strip(path), new ArrayList<>())); }
    }

    public List<String> advices() { synchronized (store) { return new ArrayList<>(store.advices); } }

    /** Appends rows (a JSON array of objects; "{base}" stands for baseUrl()) to a seed table such as books or papers. */
    public void addRows(String table, String json) {
        synchronized (store) { store.seed.getAsJsonArray(table).addAll(new JsonParser().parse(json.replace("{base}", base)).getAsJsonArray()); }
    }

    /** URLs of the uploaded files. */
    public List<String> uploads() {
        synchronized (store) {
            List<String> out = new ArrayList<>();
            for (String p : files.keySet()) if (p.startsWith("files/upload/")) out.add(base + p);
            return out;
        }
    }

    // ---------- HTTP ----------
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = strip(URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8"));
            Object[] file;
            synchronized (store) { file = files.get(path); }
            if (file == null && !"POST".equals(ex.getRequestMethod())) file = generated(path);
            if (file != null) {
                send(ex, 200, (String) file[0], (byte[]) file[1]);
            } else if (path.startsWith("page/")) {
                send(ex, 200, HTML, html(path.substring(5).replaceAll("\\.html$", ""), ""));
            } else if (path.startsWith("api/v1/showarticle/")) {
                List<JsonObject> a;
                synchronized (store) { a = store.rows("articles", "id", path.substring(19)); }
                if (a.isEmpty()) send(ex, 404, HTML, html("文章不存在", ""));
                else send(ex, 200, HTML, html(Store.str(a.get(0), "title"), "<p>" + Store.str(a.get(0), "created_at")
                        + "</p><p>" + Store.str(a.get(0), "_content") + "</p>"));
            } else {
                JsonObject reply;
                synchronized (store) { reply = api(ex, path, params(ex.getRequestURI().getRawQuery()), readAll(ex.getRequestBody())); }
                send(ex, reply == null ? 404 : 200, JSON, utf8((reply == null ? Store.fail("接口不存在: " + path) : reply).toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, JSON, utf8(Store.fail("服务器错误: " + e).toString()));
        }
    }

    private JsonObject api(HttpExchange ex, String path, Map<String, String> q, byte[] body) {
        Store s = store;
        String uid = q.getOrDefault("user_id", ""), me = uid.isEmpty() ? "-" : uid; // "-": nobody's rows
        String sid = String.valueOf(ex.getRequestHeaders().getFirst("Cookie")).replaceAll("^(?:.*[ ;])?sid=([^;]*).*$|.*", "$1");
        switch (path) {
            case "version.json": return Store.obj("cmd", s.versionCmd);
            case "login": // the Volley form login; falls through
                q.putAll(params(new String(body, StandardCharsets.UTF_8)));
                q.put("name", q.getOrDefault("username", ""));
            case "user/login": {
                Store.User u = s.login(q.get("name"), q.get("password"));
                if (u == null) return Store.fail("用户名或密码错误");
                ex.getResponseHeaders().add("Set-Cookie", "sid=" + s.openSession(u) + "; Path=/");
                return Store.ok(Store.userJson(u));
            }
            case "user/verify": return s.verify(q.get("name"));
            case "user/register": return s.register(q.get("name"), q.get("password"), q.get("code"));
            case "user/chgpassword": return s.chgpassword(q.get("name"), q.get("password"), q.get("code"));
            case "user/third":
            case "user/bindUser": { // a bound account signs in: it gets the session too
                JsonObject r = path.endsWith("third") ? s.third(q.get("type"), q.get("third_id")) : s.bindUser(q);
                if (r.has("data")) ex.getResponseHeaders().add("Set-Cookie", "sid=" + s.openSession(s.user(Store.str(r.getAsJsonObject("data"), "id"))) + "; Path=/");
                return r;
            }
            case "user/update": return s.update(s.current(sid), q);
            case "user/logout":
                s.sessions.remove(sid);
                s.lastLogin = null;
                return Store.ok(null);
            case "user/paper": return Store.page(Store.where(s.finished, "_uid", me), q);
            case "apis/startBanner": return Store.ok(s.seed.get("start_banner"));
            case "api/v1/banners": return Store.page(s.rows("banners", "position", q.get("position")), q);
            case "api/v1/dicts":
            case "api/v1/getDicByKey": {
                JsonElement d = s.seed.getAsJsonObject("dicts").get(q.getOrDefault("type", ""));
                return d == null ? Store.fail("字典不存在") : Store.ok(d);
            }
            case "api/v1/articles": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject a : s.rows("articles", "position", q.get("position"))) {
                    JsonObject o = Store.pub(a);
                    o.addProperty("article_url", base + "api/v1/showarticle/" + Store.str(a, "id"));
                    out.add(o);
                }
                return Store.page(out, q);
            }
            case "api/v1/books": return s.books(q);
            case "api/v1/chapters": return Store.page(s.rows("chapters", "book_id", q.get("book_id")), q);
            case "api/v1/sctions": return s.sections(q);
            case "api/v1/keynotes": return Store.page(s.rows("keynotes", "book_id", q.get("book_id"),
                    "chapter_id", q.get("chapter_id"), "sction_id", q.get("sction_id")), q);
            case "api/v1/entries": return s.entries(q);
            case "api/v1/entryCount": return s.entryCount(uid, q.get("book_id"));
            case "api/v1/papers": return Store.page(s.rows("papers", "type", q.get("type"), "book_id", q.get("book_id"),
                    "chapter_id", q.get("chapter_id")), q);
            case "api/v1/subdir": return Store.page(s.rows("subdir", "id", q.get("subdir_id"), "status", q.get("status"),
                    "teacher_id", q.get("teacher_id")), q);
            case "api/v1/pageSection": return s.pageSection(q.get("book_id"), q.get("pdf_page"), "");
            case "api/v1/pageChange": return s.pageSection(q.get("book_id"), q.get("pdf_page"), q.get("option"));
            case "api/v1/pageSectionChapter": return s.pageSectionChapter(q.get("book_id"), q.get("pdf_page"));
            case "api/v1/userLearnCard": return s.learnCard(s.user(uid), q.get("code"));
            case "api/v1/buyBook": return s.buyBook(s.user(uid), q.get("book_id"));
            case "api/v1/bills": return Store.page(Store.where(s.bills, "_uid", me, "state", q.get("state")), q);
            case "api/v1/orders": return Store.page(Store.where(s.orders, "_uid", me), q);
            case "api/v1/question_errors": return Store.page(Store.where(s.errors, "_uid", me), q);
            case "api/v1/collect_questions": return Store.page(Store.where(s.collects, "_uid", me), q);
            case "api/v1/advices":
                if (Store.empty(q.get("content"))) return Store.fail("请输入反馈内容");
                s.advices.add(q.get("content"));
                return Store.ok(null);
            case "api/v1/upload": return upload(ex, new String(body, StandardCharsets.ISO_8859_1));
            default: // the generic form POST: query plus a JSON (or url-encoded) body
                if ("GET".equals(ex.getRequestMethod())) return null;
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (!text.startsWith("{")) q.putAll(params(text));
                else for (Map.Entry<String, JsonElement> e : new JsonParser().parse(text).getAsJsonObject().entrySet())
                    q.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                return s.form(path, q);
        }
    }

    /** Keeps each multipart part named "file" (served back under files/upload/); data = the first one's URL. */
    private JsonObject upload(HttpExchange ex, String body) {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String sep = "--" + type.replaceAll(".*boundary=\"?([^\";]*).*", "$1");
        JsonObject r = Store.fail("没有上传文件");
        for (String part : body.split(java.util.regex.Pattern.quote(sep))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0 || !part.substring(0, h).contains("name=\"file\"")) continue;
            String head = part.substring(0, h), name = head.replaceAll("(?s).*filename=\"([^\"]*)\".*|(?s).*", "$1");
            String p = "files/upload/" + store.nextId() + "_" + (name.isEmpty() ? "file" : name.replaceAll("[^\\w.-]", "_"));
            String ct = head.replaceAll("(?si).*content-type:\\s*([^\r\n]+).*|(?s).*", "$1");
            files.put(p, new Object[]{ct.isEmpty() ? "application/octet-stream" : ct,
                    part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1)});
            if (!r.has("data")) r = Store.ok(new JsonPrimitive(base + p));
        }
        return r;
    }

    /** Made on request: files/img/* a 16x16 PNG; files/audio/* and files/video/* half a second of 440 Hz WAV. */
    private static Object[] generated(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (path.startsWith("files/img/")) {
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 256; i++) img.setRGB(i % 16, i / 16, path.hashCode() & 0xffffff);
            ImageIO.write(img, "png", out);
            return new Object[]{"image/png", out.toByteArray()};
        }
        if (!path.startsWith("files/audio/") && !path.startsWith("files/video/")) return null;
        int n = 4000; // 8 kHz, 8-bit mono PCM
        out.write(utf8("RIFF"));
        le(out, 36 + n, 4);
        out.write(utf8("WAVEfmt "));
        le(out, 16, 4); le(out, 1, 2); le(out, 1, 2); le(out, 8000, 4); le(out, 8000, 4); le(out, 1, 2); le(out, 8, 2);
        out.write(utf8("data"));
        le(out, n, 4);
        for (int i = 0; i < n; i++) out.write(128 + (int) (60 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
        return new Object[]{"audio/wav", out.toByteArray()};
    }

    private static void le(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) out.write(v >> (8 * i));
    }

    private static byte[] html(String title, String body) {
        return utf8("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>");
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private String local(String url) { return strip(url.replace(base, "")); }

    private static String strip(String path) { return path.replaceAll("^/+", "").replaceAll("/{2,}", "/"); }

    static Map<String, String> params(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            try {
                if (!pair.isEmpty()) q.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (Exception ignored) {
                // a malformed pair is dropped
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : data.length);
        if (!head) ex.getResponseBody().write(data);
        ex.close();
    }
}
