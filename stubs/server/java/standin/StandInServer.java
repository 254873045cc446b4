package standin;

/*
 * Stand-in for the app's server (stubs/server): a small working replacement on loopback for every
 * path the app calls. Requests arrive with the app's own path and query (whatever host the code
 * names), are routed on the path's last segments, and are answered from data kept in memory,
 * seeded from /standin-seed.json. Every answer is HTTP 200 with a non-empty body in the shape the
 * app's parsers read (network/JsonTaskDispatcher, utils/ApiResponse).
 */

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class StandInServer {

    /** What a handler returns: a JsonElement (sent as JSON), a String (sent as text) or a Reply. */
    interface Handler { Object handle(Req r) throws Exception; }

    static final class Reply {
        final byte[] body; final String type;
        Reply(byte[] body, String type) { this.body = body; this.type = type; }
    }

    static final class Part {
        final String fileName; final byte[] data;
        Part(String fileName, byte[] data) { this.fileName = fileName; this.data = data; }
    }

    /** One request: merged query/form parameters, multipart files, and the path's segments. */
    static final class Req {
        final String path; final String[] segs;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, Part> files = new HashMap<>();
        Req(String path) {
            this.path = path;
            String t = path.replaceAll("^/+|/+$", "");
            this.segs = t.isEmpty() ? new String[0] : t.split("/");
        }
        String q(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        /** A phone sent plain, encrypted, or encrypted and URL-encoded: always the plain number. */
        String phone(String k) { return plain(q(k)); }
        String last() { return segs.length == 0 ? "" : segs[segs.length - 1]; }
        int num(String k, int def) { try { return Integer.parseInt(q(k)); } catch (Exception e) { return def; } }
    }

    static final Gson GSON = new Gson();
    private static volatile StandInServer current;
    private static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> SMS_LOG = new ConcurrentHashMap<>();

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    final Map<String, JsonArray> db = new LinkedHashMap<>();
    final JsonObject seed;
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Map<String, String> tradeNos = new ConcurrentHashMap<>();
    private final AtomicLong seq = new AtomicLong(1000);

    private StandInServer(int port) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin-seed.json")) {
            if (in == null) throw new IOException("standin-seed.json not on the class path");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) db.put(e.getKey(), e.getValue().deepCopy().getAsJsonArray());
        }
        for (String kind : new String[]{"complaints", "lostFound", "photoReports", "push", "sms",
                "customRoutes", "reserveOrders", "longBusOrders", "passengers", "taxiOrders", "steps"}) {
            db.putIfAbsent(kind, new JsonArray());
        }
        resolveDates(db);
        AccountApi.register(this);
        HomeApi.register(this);
        TicketApi.register(this);
        CustomBusApi.register(this);
        TaxiApi.register(this);
        CardApi.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        }));
    }

    // ------------------------------------------------------------------ API

    /** Starts a server on 127.0.0.1:port (0 = a free port). The last one started backs the static accessors. */
    public static StandInServer start(int port) {
        try {
            StandInServer s = new StandInServer(port);
            s.http.start();
            current = s;
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        if (current == this) current = null;
    }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    /** The last SMS validation code sent to this phone (registration or student-card codes), or null. */
    public static String lastSmsCode(String phone) { return SMS_CODES.get(phone); }

    /** Every SMS text "sent" to this phone, oldest first. */
    public static List<String> smsMessages(String phone) {
        List<String> l = SMS_LOG.get(phone);
        return l == null ? new ArrayList<>() : new ArrayList<>(l);
    }

    /**
     * A copy of what the running server keeps of one kind: users, complaints, lostFound,
     * photoReports, push, longBusOrders, passengers, reserveOrders, customRoutes, taxiOrders, cars,
     * steps, cards...
     */
    public static JsonArray records(String kind) {
        StandInServer s = current;
        if (s == null) return new JsonArray();
        synchronized (s) {
            JsonArray a = s.db.get(kind);
            return a == null ? new JsonArray() : a.deepCopy();
        }
    }

    /** For tests: replaces what the running server keeps of one kind (e.g. the "my" menus it lists). */
    public static void setRecords(String kind, JsonArray records) {
        StandInServer s = current;
        synchronized (s) { s.db.put(kind, records.deepCopy()); }
    }

    /** The names of the files uploaded to the running server (uploadAppTakePhoto). */
    public static Set<String> uploadedFiles() {
        StandInServer s = current;
        return s == null ? new HashSet<>() : new HashSet<>(s.files.keySet());
    }

    /** The UnionPay trade number last created for this order number, or null. */
    public static String tradeNoOf(String orderNo) {
        StandInServer s = current;
        return s == null ? null : s.tradeNos.get(orderNo);
    }

    // ------------------------------------------------------------------ routing

    void on(String key, Handler h) { routes.put(key, h); }

    private Handler route(Req r) {
        int n = r.segs.length;
        if (n >= 2 && routes.containsKey(r.segs[n - 2] + "/" + r.segs[n - 1])) return routes.get(r.segs[n - 2] + "/" + r.segs[n - 1]);
        if (n >= 1 && routes.containsKey(r.last())) return routes.get(r.last());
        if (n >= 2 && routes.containsKey(r.segs[n - 2] + "/*")) return routes.get(r.segs[n - 2] + "/*");
        if (r.last().toLowerCase().matches(".+\\.(png|jpg|jpeg)")) return routes.get("*.png");
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        Object out;
        try {
            Req r = new Req(ex.getRequestURI().getRawPath());
            parseParams(r.p, ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/form-data")) parseMultipart(r, body, ct);
            else if (body.length > 0 && ct.startsWith("application/x-www-form-urlencoded")) parseParams(r.p, new String(body, StandardCharsets.UTF_8));
            else if (body.length > 0 && ct.contains("json")) {
                try {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet())
                        r.p.putIfAbsent(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                } catch (RuntimeException ignored) { }
            }
            Handler h = route(r);
            if (h == null) out = fail("404", "未知接口: " + r.path);
            else synchronized (this) { out = h.handle(r); }
        } catch (Exception e) {
            out = fail("500", "服务异常: " + e);
        }
        Reply reply = out instanceof Reply ? (Reply) out
                : out instanceof String ? new Reply(((String) out).getBytes(StandardCharsets.UTF_8), "text/javascript;charset=UTF-8")
                : new Reply(GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(200, reply.body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(reply.body); }
    }

    private static void parseParams(Map<String, String> p, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            p.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    private static void parseMultipart(Req r, byte[] body, String ct) {
        String boundary = ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) r.files.put(name, new Part(head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"), data));
            else r.p.put(name, new String(data, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ shared helpers

    /** Plain text of a value the app may have encrypted with crypto.CryptoUtil. */
    static String plain(String v) {
        if (v == null) return "";
        v = v.trim();
        if (v.isEmpty() || v.matches("[0-9]+")) return v;
        try {
            String d = crypto.CryptoUtil.decrypt(v.replace(' ', '+'));
            return d == null || d.isEmpty() ? v : d;
        } catch (RuntimeException e) {
            return v;
        }
    }

    static JsonObject ok(Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("retCode", "0");
        o.addProperty("message", "成功");
        if (result instanceof JsonElement) o.add("result", (JsonElement) result);
        else if (result != null) o.addProperty("result", result.toString());
        return o;
    }

    static JsonObject fail(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("retCode", code);
        o.addProperty("message", message);
        return o;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A copy of the named fields, as strings (missing ones become ""). */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, s(src, k));
        return o;
    }

    List<JsonObject> all(String kind) {
        List<JsonObject> l = new ArrayList<>();
        JsonArray a = db.get(kind);
        if (a != null) for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    JsonObject find(String kind, String key, String value) {
        for (JsonObject o : all(kind)) if (s(o, key).equals(value)) return o;
        return null;
    }

    void add(String kind, JsonObject o) { db.computeIfAbsent(kind, k -> new JsonArray()).add(o); }

    String nextId() { return String.valueOf(seq.incrementAndGet()); }

    JsonObject user(String phone) { return phone.isEmpty() ? null : find("users", "mobilePhone", phone); }

    /** Generates a 6-digit code for the phone, keeps it, and logs the SMS text. */
    String sendCode(String phone, String purpose) {
        String code = String.format("%06d", new java.util.Random().nextInt(1_000_000));
        SMS_CODES.put(phone, code);
        sms(phone, "【出行】您的" + purpose + "验证码为" + code + "，请勿告诉他人。");
        return code;
    }

    /** True once for the code last sent to the phone; the code is used up. */
    boolean useCode(String phone, String code) {
        if (code == null || code.isEmpty() || !code.equals(SMS_CODES.get(phone))) return false;
        SMS_CODES.remove(phone);
        return true;
    }

    void sms(String phone, String text) {
        SMS_LOG.computeIfAbsent(phone, k -> new ArrayList<>()).add(text);
        JsonObject o = new JsonObject();
        o.addProperty("phone", phone);
        o.addProperty("text", text);
        o.addProperty("time", now("yyyyMMddHHmmss"));
        add("sms", o);
    }

    /** A UnionPay trade number (tn) for an order and amount in fen. */
    String newTradeNo(String orderNo, long fen, String kind) {
        String tn = now("yyyyMMddHHmmss") + String.format("%07d", seq.incrementAndGet() % 10_000_000);
        tradeNos.put(orderNo, tn);
        JsonObject o = new JsonObject();
        o.addProperty("tn", tn);
        o.addProperty("orderNo", orderNo);
        o.addProperty("money", fen);
        o.addProperty("kind", kind);
        add("payments", o);
        return tn;
    }

    static String now(String fmt) { return new SimpleDateFormat(fmt).format(new Date()); }

    /** yyyyMMdd of today plus the given number of days. */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    static Date parse(String fmt, String v) {
        try { return new SimpleDateFormat(fmt).parse(v); } catch (Exception e) { return null; }
    }

    /** Seed text "today", "today+N" or "today-N" (also inside a value) becomes a yyyyMMdd date, so seeded trips stay ahead. */
    private static void resolveDates(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                if (a.get(i).isJsonPrimitive()) a.set(i, new com.google.gson.JsonPrimitive(dates(a.get(i).getAsString())));
                else resolveDates(a.get(i));
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                JsonElement v = c.getValue();
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) c.setValue(new com.google.gson.JsonPrimitive(dates(v.getAsString())));
                else resolveDates(v);
            }
        }
    }

    private static String dates(String v) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\btoday([+-][0-9]+)?\\b").matcher(v);
        StringBuffer sb = new StringBuffer();
        while (m.find()) m.appendReplacement(sb, day(m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", ""))));
        return m.appendTail(sb).toString();
    }

    private static void resolveDates(Map<String, JsonArray> db) { for (JsonArray a : db.values()) resolveDates(a); }
}
