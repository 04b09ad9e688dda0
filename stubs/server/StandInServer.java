/*
 * Stand-in for the app's server, which can't be had here: a small HTTP server, in memory, on the
 * loopback interface only, answering the calls the app makes.
 * One port serves everything: the JSON API (any first path segment, "//" collapsed, e.g.
 * /winona//users/updates), image uploads (.../photo/app/upload.do, base64 form field or multipart)
 * and their read-back by file name under any image folder (/winona/, /winona/70_70/, ...), and the
 * web pages the app opens (Clause/..., Article/..., drug/info.html, the QR card and income pages).
 * Every JSON answer is the envelope {code, message, body, totalPage}, computed from the store:
 * one list of JSON rows per table, seeded from /server/seed.json (classpath, else the file
 * stubs/server/seed.json) with what only a server holds, and changed by what the app sends.
 * start() serves on a random port and sets the System property "norlavio.server" to its base;
 * main(args) serves on args[0] (default 8080) until killed.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StandInServer {

    /** One request: its parameters (query + form), the caller's doctor id (Acess-Token), an uploaded file. */
    static class Req {
        final Map<String, String> p = new LinkedHashMap<>();
        int caller;
        byte[] file;

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int i(String k) {
            return toInt(get(k));
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final Map<String, Handler> ROUTES = new HashMap<>();
    private static final Map<String, List<JSONObject>> TABLES = new HashMap<>();
    private static final Map<String, byte[]> FILES = new HashMap<>();
    private static final Map<String, String[]> SMS = new HashMap<>(); // phone -> {code, sequence}
    private static final Random RANDOM = new Random();
    /** Request keys that are never conditions on a row. */
    private static final Set<String> NOT_CONDITIONS = new HashSet<>(Arrays.asList(
            "gotopage", "pagesize", "role", "queryType", "canReg", "canchange", "headcon", "from"));
    /** Request key -> row field, where they differ. */
    private static final Map<String, String> ALIAS = new HashMap<>();
    private static final String[] ACADEMIC_TYPES = {"", "学术论文", "线下活动", "AFCC视频"};
    private static final Object[] DOCTOR_DEFAULTS = {"name", "", "head", "", "position", "", "hospital2", "",
            "exdiseasecure", "", "typeidsStr", "", "diseasecureids", "", "description", "", "status", "0",
            "enable", 1, "namedflag", 0, "switchphone", 0, "switchptext", 0, "pricephone", 0, "pricetext", 0,
            "setting_freeorder", 0, "setting_freeorderphone", 0, "setting_freeordertext", 0,
            "setting_doctorplus", 0, "setting_doctorprivate", 0, "pricedoctorplus", 0, "pricedoctorprivate", 0,
            "setting_week6", 1, "setting_week7", 1, "setting_subscribetime", "", "setting_plus", "",
            "isupdate", 0, "unreadMsgCount", 0};

    private static HttpServer http;
    private static String base;
    private static int sequence;

    static {
        ALIAS.put("ordertypes", "ordertype");
        ALIAS.put("academicid", "academicType");
        ALIAS.put("ids", "groupid");
        ALIAS.put("body.username", "username");

        // account, sms
        ROUTES.put("account/expertdoctor/login", StandInServer::login);
        ROUTES.put("account/users/add", StandInServer::register);
        ROUTES.put("account/qrcode/url", r -> ok(base + "/Doctor/card/id/" + r.i("uid") + ".html"));
        ROUTES.put("account/income/url", r -> ok(base + "/Doctor/income/id/" + r.i("uid") + ".html"));
        ROUTES.put("sms/verify", StandInServer::smsVerify);
        ROUTES.put("sms/userschangepwd", StandInServer::resetPassword);
        // doctors
        ROUTES.put("users/updates", StandInServer::updateDoctor);
        ROUTES.put("users/updatePwd", StandInServer::changePassword);
        ROUTES.put("users/update/applynamedflag", r -> {
            JSONObject d = byId("users", r.i("uid"));
            if (d == null) return fail("用户不存在");
            set(d, "namedflag", 1, "namedmsg", "审核中");
            return ok(pub(d));
        });
        ROUTES.put("users/findbyid", r -> {
            JSONObject d = byId("users", r.i("id"));
            return d == null ? fail("用户不存在") : ok(wrap("users", d));
        });
        ROUTES.put("users/findbyhospitalorname", r -> page(r, "users", filter("users", d -> d.getIntValue("id") != r.i("uid")
                && (has(d, "name", r.get("doctorname")) || hospitalName(d).contains(r.get("hospitalname"))
                && !r.get("hospitalname").isEmpty()))));
        ROUTES.put("users/findbyUserList", r -> page(r, "users", filter("users", d -> d.getIntValue("id") != r.caller
                && d.getIntValue("enable") == 1 && !s(d, "name").isEmpty())));
        // dictionaries
        for (String t : new String[]{"experttype", "experttype2", "experttype4"}) {
            ROUTES.put("common/" + t + "/find", r -> ok(table(t)));
        }
        ROUTES.put("common/diseasecure/findall", r -> ok(table("diseasecure")));
        ROUTES.put("common/hospital/find/con", r -> {
            List<JSONObject> rows = filter("hospital", h -> r.get("city").equals(s(h, "city")) || r.get("city").equals(s(h, "province")));
            Collections.reverse(rows);
            return ok(rows);
        });

        // tables read and written through the generic operations
        crud("drug", "drug", "findbycondition findbyid");
        crud("casehistory", "casehistory", "findbyid findbycondition");
        crud("casehistoryrecord", "casehistoryrecord", "findbycondition findbyid updatePortion");
        crud("contactsu", "contactsu", "findbycondition");
        crud("ordersu", "ordersu", "findbycondition findbyid");
        crud("freeorder", "freeorder", "findbycondition updates");
        crud("othermsgboardv2", "msgboardv2", "findbycondition");
        crud("medicalcase", "medicalcase", "findbycondition findbyid add updates delete");
        crud("favorite", "favorite", "findbycondition add");
        crud("questions", "questions", "findbycondition findbyid");
        crud("answers", "answers", "findbycondition");
        crud("circle", "circle", "findbycondition findbyid updates");
        crud("circle/member", "circlemember", "findbycondition");
        crud("cureDoc", "curedoc", "findbycondition findbyid");
        crud("feedback", "feedback", "add");
        crud("memberv2", "member", "findbyid findbycondition");
        crud("consultcomm", "consultcomm", "findbycondition");

        ROUTES.put("drug/info.html", r -> drugPage(byId("drug", r.i("id"))));
        ROUTES.put("advertise/find/condition", r -> page(r, "advertise", match("advertise", r)));
        ROUTES.put("academic/project/finds", StandInServer::academicFinds);
        ROUTES.put("academic/project/findbyid", r -> {
            JSONObject a = byId("academic", r.i("id"));
            return a == null ? fail("记录不存在") : ok(a);
        });
        ROUTES.put("medicalcase/add", r -> ok(wrap("medicalcase", add("medicalcase", r.p,
                "title", "", "doctorname", "", "diagnosed", "", "caseshare", 0, "casestatus", 0, "type", 1))));
        ROUTES.put("favorite/add", r -> {
            if (r.get("uid").isEmpty()) r.p.put("uid", "" + r.caller);
            List<JSONObject> same = match("favorite", r, "refname", "refdesc", "usertype", "ishide");
            if (r.i("intype") == 3 && !same.isEmpty()) return ok(wrap("favorite", same.get(0))); // one like per doctor
            return ok(wrap("favorite", add("favorite", r.p, "usertype", "doctor", "ishide", 0)));
        });
        ROUTES.put("favorite/counterByCon", r -> ok(match("favorite", r).size()));
        ROUTES.put("favorite/deleteByCon", r -> {
            if (r.get("uid").isEmpty()) r.p.put("uid", "" + r.caller);
            List<JSONObject> gone = match("favorite", r);
            table("favorite").removeAll(gone);
            return ok(gone.size());
        });
        ROUTES.put("questions/add", r -> ok(wrap("questions", add("questions", r.p, "statu", 0, "isclose", 0,
                "replycount", 0, "uname", s(byId("users", r.i("uid")), "name")))));
        ROUTES.put("answers/add", r -> {
            JSONObject q = byId("questions", r.i("qid"));
            if (q == null) return fail("问题不存在");
            if (r.get("uid").isEmpty()) r.p.put("uid", "" + r.caller);
            JSONObject a = add("answers", r.p, "statu", 0, "uname", s(byId("users", r.i("uid")), "name"));
            set(q, "replycount", q.getIntValue("replycount") + 1);
            return ok(wrap("answers", a));
        });
        ROUTES.put("othermsgboardv2/findByUUnread", r -> {
            List<JSONObject> rows = match("msgboardv2", r);
            rows.sort(Comparator.comparing(m -> -m.getLongValue("update_time")));
            return page(r, "msgboardv2", rows);
        });
        ROUTES.put("othermsgboardv2/findByUUnreadCount", r -> ok(filter("msgboardv2",
                m -> m.getIntValue("uid") == r.i("uid") && m.getIntValue("uunread") > 0).size()));
        ROUTES.put("users/findOrderUnreadCountbyuid", r -> ok(obj( // per patient-management page: what waits for the doctor
                "phone", filter("ordersu", o -> o.getIntValue("uid") == r.i("uid") && o.getIntValue("ordertype") == 2
                        && o.getIntValue("orderstatu") == 2 && o.getIntValue("consultstatu") == 2).size(),
                "plus", filter("ordersu", o -> o.getIntValue("uid") == r.i("uid") && o.getIntValue("ordertype") == 4
                        && o.getIntValue("orderstatu") == 2 && o.getIntValue("consultstatu") == 2).size(),
                "free", filter("freeorder", f -> f.getIntValue("uid") == r.i("uid") && f.getIntValue("orderstatu") == 1).size())));
        ROUTES.put("othermsgboardanswersv2/add", r -> {
            JSONObject board = byId("msgboardv2", r.i("mbid"));
            if (board == null) return fail("留言不存在");
            JSONObject a = add("msgboardanswersv2", r.p, "type", 1);
            set(board, "uunread", 0);
            return ok(wrap("msgboardanswersv2", a));
        });
        for (String path : new String[]{"consultordey/result", "consultordey/endconsult", "otherdoctorplus/result"}) {
            ROUTES.put(path, r -> updateOrder(r, "consultstatu", 3, "resultstatu", 1, "resulttime", now()));
        }
        ROUTES.put("consultordey/ufirstmsgtime", r -> updateOrder(r, "ufirstmsgtime", now()));
        ROUTES.put("doctorprivate/ufirstmsgtime", r -> updateOrder(r, "ufirstmsgtime", now()));
        ROUTES.put("circle/add", StandInServer::addCircle);
        ROUTES.put("circle/delete", r -> {
            JSONObject c = byId("circle", r.i("id"));
            if (c == null) return fail("群不存在");
            table("circle").remove(c);
            table("circlemember").removeIf(m -> m.getIntValue("cid") == r.i("id"));
            return ok("");
        });
        ROUTES.put("circle/findbygroupids", r -> page(r, "circle", match("circle", r)));
        ROUTES.put("circle/member/add", StandInServer::addMember);
        ROUTES.put("circle/member/updates", StandInServer::updateMember);
        ROUTES.put("circle/member/delete", r -> {
            JSONObject m = byId("circlemember", r.i("id"));
            if (m == null) return fail("成员不存在");
            table("circlemember").remove(m);
            JSONObject c = byId("circle", m.getIntValue("cid"));
            if (c != null && m.getIntValue("auditstatu") == 2) set(c, "currentnum", Math.max(0, c.getIntValue("currentnum") - 1));
            return ok("");
        });
        ROUTES.put("circle/member/findbycondition", StandInServer::findMembers);
        ROUTES.put("photo/app/upload.do", StandInServer::upload);
    }

    // ------------------------------------------------------------------ lifecycle and test helpers

    /** Starts the server on a random loopback port (once per class loader); returns its base address. */
    public static synchronized String start() {
        return start(0);
    }

    /** Starts the server on the given loopback port (0 = random), unless one is already running. */
    public static synchronized String start(int port) {
        if (http == null) {
            try {
                HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                s.createContext("/", StandInServer::exchange);
                s.setExecutor(Executors.newCachedThreadPool(job -> {
                    Thread t = new Thread(job, "stand-in-server");
                    t.setDaemon(true);
                    return t;
                }));
                if (TABLES.isEmpty()) reset();
                s.start();
                http = s;
                base = "http://127.0.0.1:" + s.getAddress().getPort();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server: " + e, e);
            }
        }
        System.setProperty("norlavio.server", base);
        return base;
    }

    /** Forgets everything the app added: the store goes back to the seed data. */
    public static synchronized void reset() {
        TABLES.clear();
        FILES.clear();
        SMS.clear();
        JSONObject seed = JSON.parseObject(new String(readSeed(), StandardCharsets.UTF_8));
        for (String name : seed.keySet()) {
            List<JSONObject> rows = table(name);
            for (Object o : seed.getJSONArray(name)) rows.add((JSONObject) o);
        }
        for (JSONObject d : table("users")) defaults(d, DOCTOR_DEFAULTS);
    }

    /** The last SMS code issued for a phone number (what the user would read on the phone), or null. */
    public static synchronized String lastCode(String phone) {
        String[] c = SMS.get(phone);
        return c == null ? null : c[0];
    }

    /** A copy of the rows of a table (users, circle, circlemember, medicalcase, favorite, feedback, ...). */
    public static synchronized JSONArray rows(String tableName) {
        return JSON.parseArray(JSON.toJSONString(table(tableName), SerializerFeature.DisableCircularReferenceDetect));
    }

    /** Adds a row (JSON) to a table, as the patients' side would (orders, contacts, ...); returns its id. */
    public static synchronized int insert(String tableName, String json) {
        JSONObject row = JSON.parseObject(json);
        int id = 0;
        for (JSONObject o : table(tableName)) id = Math.max(id, o.getIntValue("id"));
        if (!row.containsKey("id")) row.put("id", id + 1);
        table(tableName).add(row);
        return row.getIntValue("id");
    }

    /** The bytes stored by an upload, by the path upload.do answered (or its file name), or null. */
    public static synchronized byte[] file(String path) {
        return FILES.get(path.substring(path.lastIndexOf('/') + 1));
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
        new CountDownLatch(1).await();
    }

    private static byte[] readSeed() {
        try (InputStream in = StandInServer.class.getResourceAsStream("/server/seed.json")) {
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                return out.toByteArray();
            }
            return Files.readAllBytes(Paths.get("stubs/server/seed.json"));
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: no seed data", e);
        }
    }

    // ------------------------------------------------------------------ HTTP

    private static void exchange(HttpExchange ex) throws IOException {
        Object answer;
        try {
            Req r = read(ex);
            synchronized (StandInServer.class) {
                answer = dispatch(ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceAll("^/|/$", ""), r);
                if (answer instanceof JSONObject) {
                    answer = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).replace("{base}", base);
                }
            }
        } catch (Exception e) {
            answer = JSON.toJSONString(fail("服务器错误: " + e));
        }
        byte[] bytes;
        String type;
        int status = 200;
        if (answer == null) {
            bytes = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
            status = 404;
        } else if (answer instanceof byte[]) {
            bytes = (byte[]) answer;
            type = "image/png";
        } else {
            String text = (String) answer;
            bytes = text.getBytes(StandardCharsets.UTF_8);
            type = text.startsWith("<") ? "text/html;charset=UTF-8" : "application/json;charset=UTF-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        parseForm(ex.getRequestURI().getRawQuery(), r.p);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        }
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (ct.startsWith("multipart/") && boundary.find()) {
            String body = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
            for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
                int cut = part.indexOf("\r\n\r\n");
                if (cut < 0) continue;
                String head = part.substring(0, cut), value = part.substring(cut + 4).replaceAll("\r\n$", "");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (head.contains("filename=")) r.file = value.getBytes(StandardCharsets.ISO_8859_1);
                else if (name.find()) r.p.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            parseForm(new String(buf.toByteArray(), StandardCharsets.UTF_8), r.p);
        }
        String token = String.valueOf(ex.getRequestHeaders().getFirst("Acess-Token"));
        r.caller = token.startsWith("doctor_") ? toInt(token.substring(7)) : 0;
        return r;
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Routes a path (slashes collapsed) to an API call (any first segment), a web page or a stored image. */
    private static Object dispatch(String path, Req r) throws Exception {
        Handler h = ROUTES.get(path);
        if (h == null && path.contains("/")) h = ROUTES.get(path.substring(path.indexOf('/') + 1));
        if (h != null) return h.handle(r);
        Object page = webPage(path, r);
        if (page != null) return page;
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (FILES.containsKey(name)) return FILES.get(name);
        return name.matches("(?i).+\\.(png|jpe?g|gif)") ? placeholder(name) : null;
    }

    // ------------------------------------------------------------------ store

    private static List<JSONObject> table(String name) {
        return TABLES.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private static JSONObject byId(String t, int id) {
        for (JSONObject row : table(t)) if (row.getIntValue("id") == id) return row;
        return null;
    }

    private static List<JSONObject> filter(String t, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : table(t)) if (p.test(row)) out.add(row);
        Collections.reverse(out); // newest first
        return out;
    }

    /**
     * Rows matching every request key that names a field of the table: a comma list is "one of",
     * name/title are substrings (a drug's name also matches its common name), else equality.
     */
    private static List<JSONObject> match(String t, Req r, String... ignored) {
        List<JSONObject> all = table(t);
        Set<String> fields = new HashSet<>();
        for (JSONObject row : all) fields.addAll(row.keySet());
        return filter(t, row -> {
            for (Map.Entry<String, String> e : r.p.entrySet()) {
                String f = ALIAS.getOrDefault(e.getKey(), e.getKey()), v = e.getValue().trim();
                if (v.isEmpty() || NOT_CONDITIONS.contains(f) || Arrays.asList(ignored).contains(f) || !fields.contains(f)) continue;
                boolean hit = f.equals("name") || f.equals("title") ? has(row, f, v) || f.equals("name") && has(row, "comname", v)
                        : Arrays.asList(v.split(",")).contains(s(row, f));
                if (!hit) return false;
            }
            return true;
        });
    }

    private static JSONObject add(String t, Map<String, String> params, Object... defaults) {
        JSONObject row = new JSONObject(true);
        int id = 0;
        for (JSONObject o : table(t)) id = Math.max(id, o.getIntValue("id"));
        row.put("id", id + 1);
        row.put("indate", now());
        put(row, params);
        defaults(row, defaults);
        table(t).add(row);
        return row;
    }

    /** Writes the sent fields into a row (not its id), numbers as numbers. */
    private static void put(JSONObject row, Map<String, String> params) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!e.getKey().equals("id") && !NOT_CONDITIONS.contains(e.getKey())) row.put(e.getKey(), value(e.getValue()));
        }
        row.put("update_time", now());
    }

    private static void set(JSONObject row, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) row.put((String) kv[i], kv[i + 1]);
        row.put("update_time", now());
    }

    private static void defaults(JSONObject row, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) if (row.get(kv[i]) == null) row.put((String) kv[i], kv[i + 1]);
    }

    private static Object value(String v) {
        return v.matches("-?\\d{1,9}") ? (Object) Integer.valueOf(v) : v;
    }

    private static String s(JSONObject row, String key) {
        Object v = row == null ? null : row.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static boolean has(JSONObject row, String key, String part) {
        return !part.isEmpty() && s(row, key).contains(part);
    }

    private static int toInt(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    // ------------------------------------------------------------------ envelope and shapes

    private static JSONObject ok(Object body) {
        JSONObject o = new JSONObject(true);
        o.put("code", "OK");
        o.put("message", "");
        o.put("body", body);
        o.put("totalPage", 0);
        return o;
    }

    private static JSONObject fail(String message) {
        JSONObject o = new JSONObject(true);
        o.put("code", "FAILED");
        o.put("message", message);
        o.put("body", "");
        o.put("totalPage", 0);
        return o;
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    /** One page (gotopage from 1, pagesize default 20) of wrapped rows, with totalPage. */
    private static JSONObject page(Req r, String t, List<JSONObject> rows) {
        int size = r.i("pagesize") > 0 ? r.i("pagesize") : 20, page = Math.max(1, r.i("gotopage"));
        JSONArray body = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) body.add(wrap(t, rows.get(i)));
        JSONObject o = ok(body);
        o.put("totalPage", (rows.size() + size - 1) / size);
        return o;
    }

    /** A row as the app's list/detail beans expect it (mostly {table: row}). */
    private static Object wrap(String t, JSONObject row) {
        switch (t) {
            case "users":
                JSONObject h = byId("hospital", row.getIntValue("hospital"));
                return obj("users", pub(row), "hospitalInfo", h, "areaname", s(h, "city"),
                        "expertTypes", byIds("experttype", s(row, "typeidsStr")),
                        "diseaseCures", byIds("diseasecure", s(row, "diseasecureids")),
                        "titleNames", s(row, "position"), "header", s(row, "head"), "ordered", false, "status", true);
            case "medicalcase":
                return obj("demo", row, "medicalcase", row);
            case "msgboardv2":
                List<JSONObject> answers = filter("msgboardanswersv2", a -> a.getIntValue("mbid") == row.getIntValue("id"));
                Collections.reverse(answers);
                return obj("msgboardv2", row, "answersv2", answers);
            case "academic":
                return obj("academicProject", row, "status", "0",
                        "academictypename", ACADEMIC_TYPES[Math.min(3, Math.max(0, row.getIntValue("academicType")))]);
            case "advertise":
                return row;
            default:
                return obj(t, row);
        }
    }

    /** A doctor without the password. */
    private static JSONObject pub(JSONObject d) {
        JSONObject o = new JSONObject(true);
        o.putAll(d);
        o.remove("password");
        return o;
    }

    private static List<JSONObject> byIds(String t, String ids) {
        List<String> wanted = Arrays.asList(ids.split(","));
        List<JSONObject> out = filter(t, row -> wanted.contains(s(row, "id")));
        Collections.reverse(out);
        return out;
    }

    private static String hospitalName(JSONObject d) {
        JSONObject h = byId("hospital", d.getIntValue("hospital"));
        return h != null ? s(h, "name") : s(d, "hospital2");
    }

    // ------------------------------------------------------------------ generic operations

    private static void crud(String path, String t, String ops) {
        for (String op : ops.split(" ")) {
            Handler h;
            switch (op) {
                case "findbycondition":
                    h = r -> page(r, t, match(t, r));
                    break;
                case "findbyid":
                    h = r -> {
                        JSONObject row = byId(t, r.i("id"));
                        return row == null ? fail("记录不存在") : ok(wrap(t, row));
                    };
                    break;
                case "add":
                    h = r -> ok(wrap(t, add(t, r.p)));
                    break;
                case "delete":
                    h = r -> table(t).remove(byId(t, r.i("id"))) ? ok("") : fail("记录不存在");
                    break;
                default: // updates, updatePortion
                    h = r -> {
                        JSONObject row = byId(t, r.i("id"));
                        if (row == null) return fail("记录不存在");
                        put(row, r.p);
                        return ok(wrap(t, row));
                    };
            }
            ROUTES.put(path + "/" + op, h);
        }
    }

    // ------------------------------------------------------------------ account

    private static Object login(Req r) {
        String user = r.get("body.username"), password = r.get("body.password");
        JSONObject d = null;
        for (JSONObject row : table("users")) {
            if (!user.isEmpty() && (user.equals(s(row, "username")) || user.equals(s(row, "phone")))) d = row;
        }
        if (d == null || !password.equals(s(d, "password"))) return fail("用户名或密码错误");
        set(d, "lastlogin", now());
        int id = d.getIntValue("id");
        return ok(obj("doctor", pub(d), "hospitalInfo", byId("hospital", d.getIntValue("hospital")),
                "authtoken", "doctor_" + id, "imtoken", md5("doctor_" + id).substring(0, 16)));
    }

    private static Object smsVerify(Req r) {
        if (!r.get("phone").matches("1\\d{10}")) return fail("请输入正确的手机号");
        // No text message is sent here: the random six-digit code is only kept with its sequence
        // under the phone number, for lastCode to read, whereas the app's server has to deliver it
        // to that phone for the user to type it in.
        String code = String.format("%06d", RANDOM.nextInt(1000000)), seq = "" + (++sequence);
        SMS.put(r.get("phone"), new String[]{code, seq});
        JSONObject o = ok(md5(code));
        o.put("message", seq);
        return o;
    }

    private static boolean codeMatches(Req r) {
        String[] c = SMS.get(r.get("phone"));
        return c != null && c[0].equals(r.get("code")) && c[1].equals(r.get("sequence"));
    }

    private static Object register(Req r) {
        if (!codeMatches(r)) return fail("验证码错误");
        for (JSONObject d : table("users")) {
            if (r.get("username").equals(s(d, "username")) || r.get("phone").equals(s(d, "phone"))) return fail("该手机号已注册");
        }
        if (r.get("password").length() < 6) return fail("密码至少6位");
        SMS.remove(r.get("phone"));
        r.p.remove("code");
        r.p.remove("sequence");
        JSONObject d = add("users", r.p, DOCTOR_DEFAULTS);
        d.put("password", r.get("password")); // as typed, not as a number
        return ok(pub(d));
    }

    private static Object resetPassword(Req r) {
        if (!codeMatches(r)) return fail("验证码错误");
        JSONObject d = null;
        for (JSONObject row : table("users")) if (r.get("phone").equals(s(row, "phone")) || r.get("phone").equals(s(row, "username"))) d = row;
        if (d == null) return fail("该手机号未注册");
        if (r.get("newpwd").length() < 6) return fail("密码至少6位");
        SMS.remove(r.get("phone"));
        set(d, "password", r.get("newpwd"));
        return ok("");
    }

    private static Object changePassword(Req r) {
        JSONObject d = byId("users", r.i("id"));
        if (d == null) return fail("用户不存在");
        if (!r.get("pwd").equals(s(d, "password"))) return fail("原密码错误");
        if (r.get("newpwd").length() < 6) return fail("密码至少6位");
        set(d, "password", r.get("newpwd"));
        return ok("");
    }

    private static Object updateDoctor(Req r) {
        JSONObject d = byId("users", r.i("id"));
        if (d == null) return fail("用户不存在");
        for (String fixed : new String[]{"password", "username", "namedflag", "enable"}) r.p.remove(fixed);
        if (r.p.containsKey("typeids")) r.p.put("typeidsStr", r.p.remove("typeids"));
        if (r.p.containsKey("hospital2")) d.remove("hospital");
        if (r.p.containsKey("hospital")) {
            if (byId("hospital", r.i("hospital")) == null) return fail("医院不存在");
            r.p.put("hospital2", "");
        }
        put(d, r.p);
        return ok(pub(d));
    }

    // ------------------------------------------------------------------ academic, orders, circles, files

    private static Object academicFinds(Req r) {
        List<JSONObject> rows = match("academic", r);
        if ("1".equals(r.get("canReg"))) rows.removeIf(a -> !a.getBooleanValue("orderable"));
        if ("2".equals(r.get("queryType"))) {
            Map<Integer, Integer> reads = new HashMap<>();
            for (JSONObject f : table("favorite")) {
                if (f.getIntValue("intype") == 2 && f.getIntValue("type") == 4) reads.merge(f.getIntValue("refid"), 1, Integer::sum);
            }
            rows.sort(Comparator.comparing(a -> -reads.getOrDefault(a.getIntValue("id"), 0)));
        } else {
            rows.sort(Comparator.comparing(a -> -a.getLongValue("addtime")));
        }
        return page(r, "academic", rows);
    }

    /** Consultation ends/results/first-reply times: the order is named by its orderid (else its id). */
    private static Object updateOrder(Req r, Object... kv) {
        JSONObject o = null;
        for (JSONObject row : table("ordersu")) if (row.getIntValue("orderid") == r.i("id")) o = row;
        if (o == null) o = byId("ordersu", r.i("id"));
        if (o == null) return fail("订单不存在");
        Map<String, String> sent = new LinkedHashMap<>(r.p);
        sent.remove("id");
        put(o, sent);
        set(o, kv);
        return ok(wrap("ordersu", o));
    }

    private static Object addCircle(Req r) {
        JSONObject starter = byId("users", r.i("startuid"));
        if (starter == null) return fail("用户不存在");
        if (r.get("name").trim().isEmpty()) return fail("请输入群名称");
        JSONObject c = add("circle", r.p, "quota", 100, "isaudit", 0, "type", 0, "img", "", "description", "");
        set(c, "groupid", "" + (1000000 + c.getIntValue("id")), "startusername", "doctor_" + starter.getIntValue("id"),
                "currentnum", 1);
        Map<String, String> m = new HashMap<>();
        m.put("cid", "" + c.getIntValue("id"));
        m.put("uid", "" + starter.getIntValue("id"));
        add("circlemember", m, "type", 1, "isstart", 1, "auditstatu", 2, "username", "doctor_" + starter.getIntValue("id"),
                "istop", 0, "isavoidwarn", 0, "auditdate", now());
        return ok(wrap("circle", c));
    }

    private static Object addMember(Req r) {
        JSONObject c = byId("circle", r.i("cid"));
        if (c == null) return fail("群不存在");
        if (byId("users", r.i("uid")) == null) return fail("用户不存在");
        for (JSONObject m : table("circlemember")) {
            if (m.getIntValue("cid") == r.i("cid") && m.getIntValue("uid") == r.i("uid")) {
                if (m.getIntValue("auditstatu") == 2) return fail("您已是该群成员");
                if (m.getIntValue("auditstatu") == 0) return fail("已申请，请等待审核");
            }
        }
        if (c.getIntValue("currentnum") >= c.getIntValue("quota")) return fail("该群人数已满");
        boolean joins = c.getIntValue("isaudit") == 0 && r.i("type") != 2;
        JSONObject m = add("circlemember", r.p, "type", 1, "isstart", 0, "istop", 0, "isavoidwarn", 0, "auditmsg", "",
                "username", "doctor_" + r.i("uid"));
        set(m, "auditstatu", joins ? 2 : 0, "auditdate", now());
        if (joins) set(c, "currentnum", c.getIntValue("currentnum") + 1);
        return ok(wrap("circlemember", m));
    }

    private static Object updateMember(Req r) {
        JSONObject m = byId("circlemember", r.i("id"));
        if (m == null) return fail("成员不存在");
        JSONObject c = byId("circle", m.getIntValue("cid"));
        boolean was = m.getIntValue("auditstatu") == 2, is = r.p.containsKey("auditstatu") ? r.i("auditstatu") == 2 : was;
        if (!was && is && c != null && c.getIntValue("currentnum") >= c.getIntValue("quota")) return fail("该群人数已满");
        put(m, r.p);
        if (r.p.containsKey("auditstatu")) set(m, "auditdate", now());
        if (c != null && was != is) set(c, "currentnum", c.getIntValue("currentnum") + (is ? 1 : -1));
        return ok(wrap("circlemember", m));
    }

    /**
     * Members by condition. Without cid and uid, an application list (type 1) is the one to the
     * caller's circles, an invitation list (type 2) the one addressed to the caller.
     */
    private static Object findMembers(Req r) {
        List<JSONObject> rows = match("circlemember", r);
        if (r.get("cid").isEmpty() && r.get("uid").isEmpty() && r.caller > 0) {
            if (r.i("type") == 1) rows.removeIf(m -> byId("circle", m.getIntValue("cid")) == null
                    || byId("circle", m.getIntValue("cid")).getIntValue("startuid") != r.caller);
            if (r.i("type") == 2) rows.removeIf(m -> m.getIntValue("uid") != r.caller);
        }
        return page(r, "circlemember", rows);
    }

    private static Object upload(Req r) {
        byte[] bytes = r.file;
        if (bytes == null && !r.get("imagebyte").isEmpty()) bytes = Base64.getMimeDecoder().decode(r.get("imagebyte"));
        if (bytes == null || bytes.length == 0) return fail("没有图片");
        String ext = r.get("imagetype").matches("\\w{2,4}") ? r.get("imagetype") : "png";
        String name = "u" + now() + "_" + (FILES.size() + 1) + "." + ext;
        FILES.put(name, bytes);
        return ok("upload/" + name);
    }

    /** A plain square of one colour (from the name) for an image the store has no bytes for. */
    private static byte[] placeholder(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ web pages

    private static String webPage(String path, Req r) {
        Matcher m = Pattern.compile("(?:^|/)Clause/index/type/(\\w+)/tag/(\\w+)\\.html$").matcher(path);
        if (m.find()) {
            for (JSONObject c : table("clause")) {
                if (m.group(1).equals(s(c, "type")) && m.group(2).equals(s(c, "tag"))) return html(s(c, "title"), s(c, "content"));
            }
            return null;
        }
        m = Pattern.compile("(?:^|/)Article/index/id/(\\d+)/tbname/(\\w+)\\.html$").matcher(path);
        if (m.find()) {
            String t = m.group(2).toLowerCase();
            JSONObject a = byId(t.equals("curedoc") ? "curedoc" : t.equals("medicalcase") ? "medicalcase" : "academic", toInt(m.group(1)));
            if (a == null) return null;
            if (t.equals("medicalcase")) {
                return html(s(a, "title"), fields(a, "医生", "doctorname", "诊断", "diagnosed", "诊断依据", "diagnosedandbasis",
                        "现病史", "patientnowhis", "治疗方案", "cureplan"));
            }
            return html(s(a, "name"), s(a, t.equals("curedoc") ? "context" : "content"));
        }
        if (path.matches("(.*/)?Video/play\\.html")) {
            JSONObject a = byId("academic", r.i("id"));
            return a == null ? null : html(s(a, "name"), fields(a, "主讲", "author", "时长", "videolen", "简介", "contentName"));
        }
        m = Pattern.compile("(?:^|/)Doctor/(card|income)/id/(\\d+)\\.html$").matcher(path);
        if (m.find()) {
            JSONObject d = byId("users", toInt(m.group(2)));
            if (d == null) return null;
            if (m.group(1).equals("card")) {
                return html(s(d, "name") + "医生", fields(d, "职称", "position", "擅长", "exdiseasecure", "简介", "description")
                        + "<p>医院：" + esc(hospitalName(d)) + "</p>");
            }
            double total = 0;
            StringBuilder rows = new StringBuilder();
            for (JSONObject o : filter("ordersu", o -> o.getIntValue("uid") == d.getIntValue("id") && o.getIntValue("orderstatu") == 2)) {
                double price = o.getDoubleValue("consultprice");
                total += price;
                rows.append("<tr><td>").append(esc(s(o, "orderno"))).append("</td><td>").append(price).append("</td></tr>");
            }
            return html("我的收入", "<p>合计：" + total + " 元</p><table><tr><th>订单号</th><th>金额（元）</th></tr>" + rows + "</table>");
        }
        return null;
    }

    private static String drugPage(JSONObject d) {
        if (d == null) return html("药品", "<p>没有该药品</p>");
        return html(s(d, "name"), fields(d, "通用名", "comname", "厂家", "factory", "用法", "usetype", "药理分类", "pharmacology",
                "成分", "component", "适应症", "indication", "用法用量", "dosage"));
    }

    private static String fields(JSONObject row, String... labelKey) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < labelKey.length; i += 2) {
            if (!s(row, labelKey[i + 1]).isEmpty()) sb.append("<p>").append(labelKey[i]).append("：").append(esc(s(row, labelKey[i + 1]))).append("</p>");
        }
        return sb.toString();
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
