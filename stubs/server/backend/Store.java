// Stand-in for the app's backend (not available anywhere): the data and the rules behind the endpoints.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Content comes from seed.json; users, codes, money and records live in memory. Fields whose names
 * start with "_" are internal and never sent. Callers synchronize on the store.
 */
public class Store {
    static class User {
        String id, name, password, nickname = "", avatar = "", gender = "", token;
        double balance;
    }

    final JsonObject seed;
    String versionCmd, lastLogin;
    private int seq = 1000;
    private final Random random = new Random();
    final List<User> users = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>(), thirdBinds = new HashMap<>(), sessions = new HashMap<>(),
            entryStates = new HashMap<>();
    final Map<String, Integer> cards = new HashMap<>();
    final List<JsonObject> orders = new ArrayList<>(), bills = new ArrayList<>(), errors = new ArrayList<>(),
            collects = new ArrayList<>(), finished = new ArrayList<>();
    final List<String> advices = new ArrayList<>();
    final Map<String, List<Map<String, String>>> forms = new LinkedHashMap<>();

    Store(JsonObject seed) {
        this.seed = seed;
        versionCmd = seed.get("version_cmd").getAsString();
        for (JsonObject u : rows("users")) newUser(str(u, "name"), str(u, "password")).nickname = str(u, "nickname");
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static boolean empty(String s) { return s == null || s.isEmpty(); }

    /** An object of key, value pairs (values: JsonElement, Number or text; null values left out). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v != null) o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static JsonObject ok(JsonElement data) { return obj("success", "true", "data", data); }

    static JsonObject fail(String message) { return obj("success", "false", "message", message); }

    /** A copy without the internal "_" fields. */
    static JsonObject pub(JsonObject row) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : row.entrySet()) if (!e.getKey().startsWith("_")) o.add(e.getKey(), e.getValue());
        return o;
    }

    static String str(JsonObject row, String key) {
        JsonElement e = row == null ? null : row.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(String s, int def) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; }
    }

    List<JsonObject> rows(String table, String... filters) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(table)) all.add(e.getAsJsonObject());
        return where(all, filters);
    }

    /** Rows whose fields equal every non-empty filter value (filters: field, value, ...). */
    static List<JsonObject> where(List<JsonObject> all, String... f) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : all) {
            boolean hit = true;
            for (int i = 0; i < f.length; i += 2) hit &= empty(f[i + 1]) || f[i + 1].equals(str(r, f[i]));
            if (hit) out.add(r);
        }
        return out;
    }

    /** The offset/limit page of the rows: data = array. */
    static JsonObject page(List<JsonObject> rows, Map<String, String> q) {
        int offset = Math.max(0, num(q.get("offset"), 0)), limit = num(q.get("limit"), 20);
        JsonArray a = new JsonArray();
        for (int i = offset; i < rows.size() && i < offset + (limit > 0 ? limit : 20); i++) a.add(pub(rows.get(i)));
        return ok(a);
    }

    String nextId() { return String.valueOf(++seq); }

    User user(String id) { for (User u : users) if (u.id.equals(id)) return u; return null; }

    User userByName(String name) { for (User u : users) if (u.name.equals(name)) return u; return null; }

    User newUser(String name, String password) {
        User u = new User();
        u.id = nextId();
        u.name = name;
        u.password = password;
        u.token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        users.add(u);
        return u;
    }

    static JsonObject userJson(User u) {
        return obj("id", u.id, "name", u.name, "wy_token", u.token, "nickname", u.nickname, "avatar_url", u.avatar, "balance", u.balance);
    }

    boolean codeOk(String phone, String code) { return !empty(phone) && !empty(code) && code.equals(codes.get(phone)); }

    // ---------- users ----------
    JsonObject verify(String phone) {
        if (empty(phone)) return fail("请输入手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[backend] verification code for " + phone + ": " + code);
        return ok(null);
    }

    JsonObject register(String name, String password, String code) {
        if (empty(name) || empty(password)) return fail("手机号和密码不能为空");
        if (!codeOk(name, code)) return fail("验证码错误");
        if (userByName(name) != null) return fail("该手机号已注册");
        return ok(userJson(newUser(name, password)));
    }

    User login(String name, String password) {
        User u = userByName(String.valueOf(name));
        return u == null || empty(password) || !password.equals(u.password) ? null : u;
    }

    String openSession(User u) {
        String sid = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        sessions.put(sid, u.id);
        lastLogin = u.id;
        return sid;
    }

    /** The signed-in user: session cookie, else the last one to sign in. */
    User current(String sid) {
        return user(sid != null && sessions.containsKey(sid) ? sessions.get(sid) : String.valueOf(lastLogin));
    }

    JsonObject chgpassword(String name, String password, String code) {
        User u = userByName(String.valueOf(name));
        if (u == null) return fail("该手机号未注册");
        if (!codeOk(name, code)) return fail("验证码错误");
        if (empty(password)) return fail("密码不能为空");
        u.password = password;
        return ok(null);
    }

    JsonObject third(String type, String thirdId) {
        if (empty(type) || empty(thirdId)) return fail("缺少第三方账号信息");
        User u = user(thirdBinds.getOrDefault(type + ":" + thirdId, ""));
        return ok(u == null ? null : userJson(u));
    }

    /** Binds type:third_id to the user of that phone (made when new); answers the user. */
    JsonObject bindUser(Map<String, String> q) {
        String key = q.get("type") + ":" + q.get("third_id"), mobile = q.get("mobile");
        if (empty(q.get("type")) || empty(q.get("third_id"))) return fail("缺少第三方账号信息");
        if (!codeOk(mobile, q.get("code"))) return fail("验证码错误");
        User u = userByName(mobile);
        if (u == null) u = newUser(mobile, "");
        if (!thirdBinds.getOrDefault(key, u.id).equals(u.id)) return fail("该账号已绑定其他手机号");
        thirdBinds.put(key, u.id);
        if (empty(u.nickname)) u.nickname = q.getOrDefault("nickname", "");
        if (empty(u.avatar)) u.avatar = q.getOrDefault("avatar_url", "");
        u.gender = q.getOrDefault("gender", u.gender);
        return ok(userJson(u));
    }

    JsonObject update(User u, Map<String, String> q) {
        if (u == null) return fail("请先登录");
        u.avatar = q.getOrDefault("avatar_url", u.avatar);
        u.nickname = q.getOrDefault("nickname", u.nickname);
        return ok(userJson(u));
    }

    // ---------- content ----------
    JsonObject books(Map<String, String> q) {
        String uid = q.get("user_id"), price = q.getOrDefault("book_price", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : rows("books", "id", q.get("book_id"), "book_type", q.get("book_type"))) {
            double p = b.get("book_price").getAsDouble();
            if (("free".equals(price) && p > 0) || ("vip".equals(price) && p <= 0)) continue;
            JsonObject o = pub(b);
            o.addProperty("book_id", str(b, "id"));
            o.addProperty("is_buy", bought(uid, str(b, "id")) ? 1 : 0);
            out.add(o);
        }
        return page(out, q);
    }

    boolean bought(String uid, String bookId) { return !empty(uid) && !where(orders, "_uid", uid, "book_id", bookId).isEmpty(); }

    JsonObject sections(Map<String, String> q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : rows("sections", "book_id", q.get("book_id"), "chapter_id", q.get("chapter_id"))) {
            JsonObject o = pub(s), b = rows("books", "id", str(s, "book_id")).get(0);
            o.add("bookData", obj("book_name", b.get("book_name"), "read_book_type", b.get("read_book_type")));
            out.add(o);
        }
        return page(out, q);
    }

    /** note = remembered, "" = not remembered, collect = collected; a form may move an entry for a user. */
    String entryState(String uid, JsonObject e) { return entryStates.getOrDefault(uid + ":" + str(e, "id"), str(e, "state")); }

    JsonObject entries(Map<String, String> q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : rows("entries", "book_id", q.get("book_id"), "chapter_id", q.get("chapter_id"))) {
            String s = entryState(q.get("user_id"), e);
            if (!s.equals(q.getOrDefault("state", ""))) continue;
            JsonObject o = pub(e);
            o.addProperty("state", s);
            out.add(o);
        }
        return page(out, q);
    }

    JsonObject entryCount(String uid, String bookId) {
        int[] n = new int[3];
        for (JsonObject e : rows("entries", "book_id", bookId)) {
            String s = entryState(uid, e);
            n["note".equals(s) ? 0 : "collect".equals(s) ? 2 : 1]++;
        }
        return ok(obj("memory", n[0], "unmemory", n[1], "collect", n[2]));
    }

    /** The book's sections ordered by first page (1-based). */
    List<JsonObject> bookSections(String bookId) {
        List<JsonObject> s = empty(bookId) ? new ArrayList<>() : rows("sections", "book_id", bookId);
        s.sort((a, b) -> a.get("pdf_page").getAsInt() - b.get("pdf_page").getAsInt());
        return s;
    }

    JsonObject sectionReply(JsonObject s) {
        JsonObject o = pub(s);
        o.addProperty("section_file_url", str(s, "section_file_url"));
        o.addProperty("chapter_name", str(rows("chapters", "id", str(s, "chapter_id")).get(0), "chapter_title"));
        return ok(o);
    }

    /**
     * The section holding the page, moved by option ("1" previous, "2" next section); pageChange
     * answers that section with its first page as pdf_page.
     */
    JsonObject pageSection(String bookId, String page, String option) {
        List<JsonObject> s = bookSections(bookId);
        if (s.isEmpty()) return fail("未找到数据");
        int i = 0, p = num(page, 1);
        while (i + 1 < s.size() && s.get(i + 1).get("pdf_page").getAsInt() <= p) i++;
        i += "2".equals(option) ? 1 : "1".equals(option) ? -1 : 0;
        return sectionReply(s.get(Math.max(0, Math.min(s.size() - 1, i))));
    }

    /** pdf_page is the text reader's 0-based chapter index: that chapter's first section. */
    JsonObject pageSectionChapter(String bookId, String index) {
        List<JsonObject> ch = rows("chapters", "book_id", bookId);
        if (empty(bookId) || ch.isEmpty()) return fail("未找到数据");
        JsonObject c = ch.get(Math.max(0, Math.min(ch.size() - 1, num(index, 0))));
        for (JsonObject s : bookSections(bookId)) if (str(s, "chapter_id").equals(str(c, "id"))) return sectionReply(s);
        return fail("本章暂无小节");
    }

    // ---------- money ----------
    /** state "1" money in, "2" money out. */
    void bill(User u, String state, String description, double amount, double before) {
        bills.add(0, record(u.id, "state", state, "description", description, "amount", amount, "before_amount", before,
                "after_amount", u.balance));
    }

    JsonObject learnCard(User u, String code) {
        if (u == null) return fail("请先登录");
        Integer amount = empty(code) ? null : cards.remove(code);
        if (amount == null) return fail("学习卡无效或已使用");
        u.balance += amount;
        bill(u, "1", "学习卡充值", amount, u.balance - amount);
        return ok(userJson(u));
    }

    JsonObject buyBook(User u, String bookId) {
        if (u == null) return fail("请先登录");
        List<JsonObject> bs = rows("books", "id", bookId);
        if (empty(bookId) || bs.isEmpty()) return fail("图书不存在");
        if (bought(u.id, bookId)) return fail("您已购买过本书");
        String name = str(bs.get(0), "book_name");
        double price = bs.get(0).get("book_price").getAsDouble();
        if (u.balance < price) {
            JsonObject r = fail("余额不足，请先充值");
            r.add("data", obj("balance", u.balance, "book_price", price));
            return r;
        }
        u.balance -= price;
        JsonObject o = record(u.id, "orderno", "NO" + System.currentTimeMillis() + seq, "book_id", bookId, "book_name", name, "amount", price);
        orders.add(0, o);
        bill(u, "2", "购买《" + name + "》", price, u.balance + price);
        JsonObject r = ok(pub(o));
        r.addProperty("message", "购买成功");
        return r;
    }

    // ---------- records ----------
    /** A row of the user's (internal "_uid") with a new id and created_at. */
    JsonObject record(String uid, Object... kv) {
        JsonObject o = obj(kv);
        o.addProperty("_uid", uid);
        o.addProperty("id", nextId());
        o.addProperty("created_at", now());
        return o;
    }

    /**
     * Stores a page form under its path and applies what its fields name: paper_ques_id on a
     * "collect" path toggles a collected question, error_description adds a correction, paper_id
     * with correct_num records a finished paper, entry_id with state moves a memory entry.
     */
    JsonObject form(String path, Map<String, String> f) {
        forms.computeIfAbsent(path, k -> new ArrayList<>()).add(f);
        String uid = f.getOrDefault("user_id", "-"), pid = f.getOrDefault("paper_id", ""), qid = f.get("paper_ques_id");
        JsonObject r = ok(null);
        if (qid != null && path.toLowerCase().contains("collect")) {
            List<JsonObject> had = where(collects, "_uid", uid, "paper_ques_id", qid);
            if (had.isEmpty()) collects.add(0, record(uid, "paper_id", pid, "paper_ques_id", qid, "problem", f.getOrDefault("problem", "")));
            collects.removeAll(had);
            r.addProperty("is_collect", had.isEmpty() ? 1 : 0);
        }
        if (f.containsKey("error_description")) {
            errors.add(0, record(uid, "paper_id", pid, "paper_ques_id", qid, "error_description", f.get("error_description"), "state", 0));
        }
        if (!pid.isEmpty() && f.containsKey("correct_num")) {
            finished.removeAll(where(finished, "_uid", uid, "paper_id", pid));
            List<JsonObject> p = rows("papers", "id", pid);
            finished.add(0, record(uid, "paper_id", pid, "title", p.isEmpty() ? "" : str(p.get(0), "title"), "isnew", "",
                    "question_num", f.getOrDefault("question_num", "0"), "finish_num", f.getOrDefault("finish_num", "0"),
                    "correct_num", f.get("correct_num"), "updated_at", now()));
        }
        if (f.containsKey("entry_id") && f.containsKey("state")) entryStates.put(uid + ":" + f.get("entry_id"), f.get("state"));
        r.add("data", new com.google.gson.Gson().toJsonTree(f));
        return r;
    }
}
