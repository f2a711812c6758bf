// Stand-in for the app's server (which can't be had): a small in-memory HTTP server on localhost, loaded from seed.json.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    static final Gson G = new GsonBuilder().serializeNulls().create();
    // the first 8 are sent back as they are
    static final String[] TEXT = {"title", "subtitle", "content", "attend", "remarks", "place", "archiveid", "type", "contactsid", "workerids", "author"};
    static class Fail extends RuntimeException { Fail(String m) { super(m); } }
    static class N { String id; Map<String, String> f = new HashMap<>(); Long startDate, endDate; Set<String> to = new HashSet<>(), read; List<String> others = List.of(); }

    final Map<String, JsonObject> users = new LinkedHashMap<>(), groups = new HashMap<>(), archives = new LinkedHashMap<>();
    final Map<String, N> notices = new HashMap<>();
    final Map<String, String[]> answers = new HashMap<>(); // "notice|user" -> {flag, reason}
    final Map<String, Integer> credits = new HashMap<>(); // "user|archive|year" -> added credit
    final List<String[]> suggestions = new ArrayList<>();
    final JsonObject seed;
    int port;

    StubServer(JsonObject s) {
        seed = s;
        s.getAsJsonArray("users").forEach(u -> users.put(str(u, "id"), u.getAsJsonObject()));
        s.getAsJsonArray("archives").forEach(a -> archives.put(str(a, "id"), a.getAsJsonObject()));
        index(s.getAsJsonArray("groups"));
        for (JsonElement e : s.getAsJsonArray("notices")) {
            N n = G.fromJson(e, N.class);
            for (String k : TEXT) n.f.put(k, e.getAsJsonObject().has(k) ? str(e, k) : k.equals("type") ? "2" : "");
            if (n.endDate == null) n.endDate = n.startDate + 86400000L;
            if (n.read == null) n.read = new HashSet<>(n.to);
            notices.put(n.id, n);
        }
        for (JsonElement e : s.getAsJsonArray("answers")) {
            String[] a = G.fromJson(e, String[].class);
            answers.put(a[0] + "|" + a[1], Arrays.copyOfRange(a, 2, 4));
        }
    }

    void index(JsonArray t) {
        for (JsonElement e : t) {
            groups.put(str(e.getAsJsonObject().get("contacts"), "id"), e.getAsJsonObject());
            index(e.getAsJsonObject().getAsJsonArray("list"));
        }
    }

    static String str(JsonElement e, String k) {
        return e.getAsJsonObject().get(k).getAsString();
    }

    // adds key, value pairs to o
    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], G.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonObject obj(Object... kv) { return put(new JsonObject(), kv); }

    static <T> T need(T v, String msg) {
        if (v == null) throw new Fail(msg);
        return v;
    }

    static boolean blank(String s) { return s == null || s.isBlank(); }

    static List<String> ids(String s) {
        List<String> l = new ArrayList<>();
        for (String x : s == null ? new String[0] : s.split(",")) if (!x.isBlank()) l.add(x.trim());
        return l;
    }

    static int num(String s) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { throw new Fail("参数格式错误"); }
    }

    static Long date(String s) {
        try {
            return blank(s) ? null : LocalDate.parse(s.trim(), DateTimeFormatter.ofPattern("yyyy-M-d"))
                    .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (RuntimeException e) { throw new Fail("日期格式错误"); }
    }

    static void parse(String s, Map<String, String> q) {
        if (s != null) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    JsonObject userOf(String id) { return need(users.get(id), "用户不存在"); }

    N note(String id) { return need(notices.get(id), "通知不存在"); }

    static N read(N n, String me) {
        n.read.add(me);
        return n;
    }

    static JsonObject user(JsonObject u, Integer score) {
        JsonObject o = obj("id", str(u, "id"), "name", str(u, "name"), "no", str(u, "no"), "photo", str(u, "photo"));
        return score == null ? o : put(o, "score", "" + score);
    }

    JsonObject notice(N n, String me) {
        JsonObject o = obj("id", n.id), a = archives.get(n.f.get("archiveid")), g = groups.get(n.f.get("contactsid"));
        for (int i = 0; i < 8; i++) o.addProperty(TEXT[i], n.f.get(TEXT[i]));
        return put(o, "archivename", a == null ? null : str(a, "name"), "contactsname", g == null ? null : str(g.get("contacts"), "name"),
                "startDate", n.startDate, "endDate", n.endDate, "isread", n.read.contains(me) ? "1" : "0",
                "workerUser", ids(n.f.get("workerids")).stream().filter(users::containsKey).map(id -> user(users.get(id), null)).toList(),
                "others", n.others.stream().map(x -> x.startsWith("http") ? x : "http://localhost:" + port + "/" + x).toList());
    }

    // {"list": the caller's notices (of archive ar if given), newest first, paged}
    JsonObject list(String me, String ar, int skip, int size) {
        return obj("list", notices.values().stream().filter(n -> n.to.contains(me) && (blank(ar) || ar.equals(n.f.get("archiveid"))))
                .sorted((x, y) -> Integer.parseInt(y.id) - Integer.parseInt(x.id)).skip(skip).limit(size).map(n -> notice(n, me)).toList());
    }

    Set<String> members(JsonObject g, Set<String> acc) {
        acc.addAll(List.of(G.fromJson(g.get("members"), String[].class)));
        g.getAsJsonArray("list").forEach(c -> members(c.getAsJsonObject(), acc));
        return acc;
    }

    // per archive in seed order: attended notices starting in year y, plus edited credit
    int[] counts(String who, int y) {
        return archives.keySet().stream().mapToInt(a -> credits.getOrDefault(who + "|" + a + "|" + y, 0) + (int) notices.values().stream()
                .filter(n -> a.equals(n.f.get("archiveid")) && n.startDate != null && Instant.ofEpochMilli(n.startDate).atZone(ZoneId.systemDefault()).getYear() == y
                        && "1".equals(answers.getOrDefault(n.id + "|" + who, new String[1])[0])).count()).toArray();
    }

    N apply(N n, Map<String, String> q) {
        Long s = q.containsKey("startDate") ? date(q.get("startDate")) : n.startDate, e = q.containsKey("endDate") ? date(q.get("endDate")) : n.endDate;
        n.startDate = s;
        n.endDate = e;
        for (String k : TEXT) if (q.containsKey(k)) n.f.put(k, q.get(k));
        if (q.containsKey("userIdList")) n.to = new HashSet<>(ids(q.get("userIdList")));
        return n;
    }

    Object route(String p, Map<String, String> q) {
        String me = q.getOrDefault("userId", ""), y = q.get("year"), who = blank(q.get("touserId")) ? me : q.get("touserId"), g = q.get("groupid");
        return switch (p) {
            case "user/login" -> users.values().stream().filter(u -> str(u, "loginname").equals(q.get("loginname")) && str(u, "password").equals(q.get("password")))
                    .findFirst().map(u -> user(u, null)).orElseThrow(() -> new Fail("用户名或密码错误"));
            case "user/getById" -> user(userOf(q.get("id")), null);
            case "user/list" -> {
                Collection<String> in = blank(g) ? users.keySet() : members(need(groups.get(g), "分组不存在"), new HashSet<>());
                yield users.values().stream().filter(u -> in.contains(str(u, "id")))
                        .map(u -> user(u, blank(y) ? null : Arrays.stream(counts(str(u, "id"), num(y))).sum())).toList();
            }
            case "contacts/group" -> seed.get("groups");
            case "archive/list" -> archives.values();
            case "notice/save" -> {
                N n = new N();
                n.read = new HashSet<>();
                n.id = "" + (notices.keySet().stream().mapToInt(Integer::parseInt).max().orElse(0) + 1);
                for (String k : TEXT) n.f.put(k, "");
                notices.put(n.id, apply(n, q));
                yield notice(n, me);
            }
            case "notice/official" -> notice(apply(note(q.get("noticeid")), q), me);
            case "notice/people/list" -> {
                int no = blank(q.get("pageNo")) ? 1 : num(q.get("pageNo")), size = blank(q.get("pageSize")) ? 10 : num(q.get("pageSize"));
                yield list(me, q.get("archiveid"), no < 1 || size < 1 ? 0 : (no - 1) * size, no < 1 ? 0 : Math.max(size, 0));
            }
            case "notice/getById" -> notice(read(note(q.get("id")), me), me);
            case "attendUser/save" -> {
                answers.put(read(note(q.get("noticeid")), me).id + "|" + me, new String[]{q.getOrDefault("flag", ""), q.getOrDefault("reasion", "")});
                yield list(me, null, 0, Integer.MAX_VALUE);
            }
            case "notice/archive/credit" -> {
                userOf(who);
                int[] c = counts(who, num(y));
                String t = "" + Arrays.stream(c).sum();
                List<JsonObject> a = new ArrayList<>(List.of(obj("key", "全部积分", "count", t, "archiveId", "")));
                for (JsonObject o : archives.values()) a.add(obj("key", str(o, "name"), "count", "" + c[a.size() - 1], "archiveId", str(o, "id")));
                a.add(obj("key", "用户积分总数", "count", t, "archiveId", ""));
                yield a;
            }
            case "suggest/save" -> {
                suggestions.add(new String[]{me, q.getOrDefault("content", "")});
                yield JsonNull.INSTANCE;
            }
            case "notice/archive/editCredit" -> {
                int c = num(q.get("count")), yr = num(y);
                userOf(who);
                need(archives.get(q.get("archiveid")), "栏目不存在");
                credits.merge(who + "|" + q.get("archiveid") + "|" + yr, c, Integer::sum);
                yield JsonNull.INSTANCE;
            }
            default -> null;
        };
    }

    void handle(HttpExchange x) throws IOException {
        try (x) {
            String p = x.getRequestURI().getPath().substring(1), body = null;
            boolean file = p.startsWith("files/");
            JsonElement f = seed.getAsJsonObject("files").get(p.substring(file ? 6 : 0));
            if (file) body = f == null ? null : f.getAsString();
            else try {
                Map<String, String> q = new HashMap<>();
                parse(x.getRequestURI().getRawQuery(), q);
                parse(new String(x.getRequestBody().readAllBytes(), UTF_8), q);
                Object d = route(p, q);
                body = d == null ? null : obj("code", 0, "msg", "成功", "data", d).toString();
            } catch (Fail | IllegalArgumentException e) {
                body = obj("code", 1, "msg", e instanceof Fail ? e.getMessage() : "请求格式错误", "data", null).toString();
            }
            if (body == null) { x.sendResponseHeaders(404, -1); return; }
            byte[] out = body.getBytes(UTF_8);
            x.getResponseHeaders().set("Content-Type", file ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
            x.sendResponseHeaders(200, out.length);
            x.getResponseBody().write(out);
        }
    }

    public static HttpServer start(int port) throws IOException {
        StubServer s;
        try (Reader r = new InputStreamReader(StubServer.class.getResourceAsStream("/stubserver/seed.json"), UTF_8)) {
            s = new StubServer(JsonParser.parseReader(r).getAsJsonObject());
        }
        HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        h.createContext("/", s::handle);
        s.port = h.getAddress().getPort();
        h.start();
        return h;
    }

    public static void main(String[] args) throws IOException {
        HttpServer h = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Server on http://localhost:" + h.getAddress().getPort() + "/");
    }
}
