// Stand-in for the app's backend (can't be had): a small HTTP server on 127.0.0.1 answering the endpoints the
// app builds from Constant.BASEURL. State is kept in memory, loaded at start from seed.json
// beside this class; every answer is computed from that state and the request.
// Start: java -cp fastjson-1.2.83.jar:<classes> stubserver.StubServer [port]   (prints its base URL)
// Seed accounts (phone / password): head of 阳光幼儿园 (type 0) 13800000000 / 123456;
// teacher of 大班一班 (type 1) 13800000001 / 123456; teacher of 中班二班 (type 1) 13800000002 / 123456.
// Parents (13900000001..5) have no password. Verification codes (sendCode) are printed, no SMS is sent.
// Uploads are served at <base>upload/<saveName> (a trailing "@..." size suffix is ignored).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd"),
            MIN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"), MD = DateTimeFormatter.ofPattern("MM-dd");
    private static final Comparator<JSONObject> NEWEST = Comparator.comparingLong((JSONObject r) -> r.getLongValue("t"))
            .thenComparingInt(r -> r.getIntValue("id")).reversed();
    private static final Comparator<JSONObject> OLDEST = NEWEST.reversed();

    private final HttpServer http;
    private JSONObject db;                                        // table name -> rows (seed, then live state)
    private final Map<String, Integer> sessions = new HashMap<>(); // sysToken -> user id
    private final Map<String, String> codes = new HashMap<>();     // phone -> last verification code
    private final Map<String, byte[]> files = new HashMap<>();     // save name -> bytes
    private final Map<String, Long> seen = new HashMap<>();        // inbox kind + user id -> when last read
    private final Random random = new Random();
    private String base;                                           // base URL as the current request reached us
    private int uploads;
    private volatile boolean down;                                 // an outage: every request answers 503

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Starts or ends an outage, in which every request fails with HTTP 503 (for the apps' error paths). */
    public void setDown(boolean down) {
        this.down = down;
    }

    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    private StubServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        base = baseUrl();
    }

    /** Back to the seed state (tests start from it), sessions and files included. */
    public synchronized void reset() throws IOException {
        down = false;
        sessions.clear();
        codes.clear();
        files.clear();
        seen.clear();
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            db = JSON.parseObject(new String(in.readAllBytes(), UTF_8));
        }
        // Seed times are "ago" (minutes before now) and plan days "day" (0 = Monday of this week);
        // attendance rows are today's.
        long now = System.currentTimeMillis();
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        for (String table : db.keySet())
            for (Object o : t(table))
                if (o instanceof JSONObject r) {
                    if (r.containsKey("ago")) r.put("t", now - r.getLongValue("ago") * 60000);
                    if (r.containsKey("day")) r.put("date", monday.plusDays(r.getIntValue("day")).format(DAY));
                    if (table.endsWith("Attendance")) r.put("date", LocalDate.now().format(DAY));
                }
        for (Object name : t("images")) files.put((String) name, placeholder((String) name));
    }

    // A plain coloured square standing in for each seed picture.
    private static byte[] placeholder(String name) throws IOException {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(name.hashCode() | 0x404040));
        g.fillRect(0, 0, 120, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        String host = ex.getRequestHeaders().getFirst("Host");
        base = host != null ? "http://" + host + "/" : baseUrl();
        byte[] body = ex.getRequestBody().readAllBytes();
        if (down) {
            send(ex, 503, "text/plain", new byte[0]);
            return;
        }
        if (path.startsWith("upload/")) {
            String name = path.substring(7).replaceFirst("@.*", "");
            byte[] b = files.get(name);
            String type = URLConnection.guessContentTypeFromName(name);
            send(ex, b == null ? 404 : 200, type == null ? "application/octet-stream" : type, b == null ? new byte[0] : b);
            return;
        }
        JSONObject r;
        try {
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (path.equals("ajaxfileupload/batch")) r = upload(ct, body);
            else {
                Map<String, String> p = new HashMap<>();
                form(p, ex.getRequestURI().getRawQuery());
                if (ct == null || !ct.startsWith("multipart/")) form(p, new String(body, UTF_8));
                r = api(path, p);
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = fail("服务器错误: " + e);
        }
        send(ex, 200, "application/json;charset=UTF-8",
                JSON.toJSONString(r, SerializerFeature.DisableCircularReferenceDetect).getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private static void form(Map<String, String> p, String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    private JSONObject api(String path, Map<String, String> p) {
        String token = p.containsKey("userToken") ? p.get("userToken") : p.get("token");
        JSONObject me = p.containsKey("userId") ? row("users", num(p.get("userId"))) : null;
        if (p.containsKey("userId") && me == null) return fail("用户不存在");
        if (token != null && (me == null || !Objects.equals(sessions.get(token), me.getInteger("id")))) return fail("登录失效");
        if (path.startsWith("api/discussion/")) return discussion(path.substring(15), p, me);
        return switch (path) {
            case "api/user/sendCode" -> sendCode(p.getOrDefault("phone", ""));
            case "api/user/register" -> register(p);
            case "api/user/retrievepassword" -> retrievePassword(p);
            case "api/user/login" -> login(p);
            case "api/user/requestfailvalidate" -> token == null ? fail("登录失效") : ok();
            case "api/user/logout" -> {
                sessions.remove(token);
                yield ok();
            }
            case "api/user/edit" -> edit(me, p.getOrDefault("field", ""), p.getOrDefault("value", ""));
            case "api/user/modify-password" -> modifyPassword(me, p);
            case "api/user/problemfeedback" -> blank(p.get("content")) ? fail("反馈内容不能为空")
                    : ok("id", add("feedback", "userId", id(me), "content", p.get("content")).getIntValue("id"));
            case "api/user/get-addressbook" -> addressBook(me, p);
            case "api/relationship/list" -> ok("list", map(rows("relations", r -> true), r ->
                    obj("id", id(r), "name", s(r, "name"), "pic", url(s(r, "pic")))));
            case "api/invitation/send" -> invite(me, p);
            case "api/invitation/delete" -> {
                JSONObject inv = row("invitations", num(p.get("invitationId")));
                if (inv == null || i(inv, "userId") != id(me)) yield fail("邀请记录不存在");
                t("invitations").remove(inv);
                yield ok();
            }
            case "api/invitation/list" -> ok("list", map(sorted(rows("invitations", v -> i(v, "userId") == id(me)
                    && (blank(p.get("babyId")) || i(v, "babyId") == num(p.get("babyId")))), NEWEST), v -> obj("id", id(v),
                    "babyId", i(v, "babyId"), "beenInvitedPhone", s(v, "beenInvitedPhone"),
                    "relationshipName", s(row("relations", i(v, "relationshipId")), "name"))));
            case "api/message/latest" -> latest(me);
            case "api/message/list" -> {
                seen.put("s" + id(me), System.currentTimeMillis());
                yield ok("list", map(page(sorted(rows("messages", m -> i(m, "userId") == id(me)), NEWEST), p), this::message));
            }
            case "api/comment/receive" -> {
                seen.put("c" + id(me), System.currentTimeMillis());
                yield ok("list", map(page(sorted(commentsTo(me), NEWEST), p), this::comment));
            }
            case "api/praise/receive" -> {
                seen.put("p" + id(me), System.currentTimeMillis());
                yield ok("list", map(page(sorted(praisesTo(me), NEWEST), p), this::praise));
            }
            case "api/new-notice/list-new-notice" -> notices(p);
            case "api/new-notice/add-new-notice-v2" -> blank(p.get("title")) || blank(p.get("content")) ? fail("标题和内容不能为空")
                    : ok("id", id(add("notices", "schoolId", num(p.get("schoolId")), "classId", num(p.get("classId")),
                    "type", num(p.get("type")), "title", p.get("title"), "content", p.get("content"), "isTop", num(p.get("isTop")),
                    "isImport", num(p.get("isImport")), "userId", id(me), "userName", p.getOrDefault("userName", ""))));
            case "api/new-notice/get-new-notice-detail" -> {
                JSONObject n = row("notices", num(p.get("id")));
                yield n == null ? fail("通知不存在") : ok("newNotice", obj("id", id(n), "title", s(n, "title"),
                        "createtime", time(n), "content", s(n, "content").replace("{base}", base)));
            }
            case "api/commonV2/indexV2" -> home(num(p.get("classId")));
            case "api/common/new-day-plan-v2" -> addPlan(p);
            case "api/common/modify-day-plan-v2" -> {
                JSONObject plan = row("plans", num(p.get("id")));
                String err = plan == null ? "计划不存在" : checkPlan(p);
                if (err != null) yield fail(err);
                plan.put("content", p.get("content"));
                plan.put("beginTime", p.get("beginTimeStr"));
                plan.put("endTime", p.get("endTimeStr"));
                yield ok();
            }
            case "api/common/delete-day-plan" -> {
                List<String> ids = Arrays.asList(p.getOrDefault("ids", "").split(","));
                List<JSONObject> gone = rows("plans", x -> ids.contains(String.valueOf(id(x))));
                if (gone.isEmpty()) yield fail("没有要删除的计划");
                t("plans").removeAll(gone);
                yield ok("count", gone.size());
            }
            case "api/news/list" -> ok("list", map(page(sorted(rows("news", n -> same(n, "isHeadline", p)
                    && same(n, "isRecommend", p) && same(n, "typeId", p)), NEWEST), p), this::news));
            case "api/attendance/student" -> studentAttendance(num(p.get("classId")));
            case "api/attendance/teacher" -> teacherAttendance(p, me);
            case "api/param-config/get-paramConfig" -> ok("list", t("paramConfig"));
            case "api/common/get-school-class" -> {
                List<JSONObject> cs = sorted(rows("classes", c -> i(c, "schoolId") == num(p.get("schoolId"))), OLDEST);
                if (cs.isEmpty()) yield fail("该学校还没有班级");
                yield ok("data", "1".equals(p.get("isFirst")) ? map(cs, this::classType) : classType(cs.get(0)));
            }
            case "api/school/get-school-info" -> {
                JSONObject sc = row("schools", num(p.get("schoolId")));
                yield sc == null ? fail("学校不存在") : ok("data", obj("id", id(sc), "name", s(sc, "name"),
                        "isCanComment", i(sc, "isCanComment"), "isCanChat", i(sc, "isCanChat")));
            }
            case "api/school/update-chat" -> setSchool(p, "isCanChat");
            case "api/school/update-comment" -> setSchool(p, "isCanComment");
            case "api/keyword/get-list-keyword" -> ok("list", map(sorted(rows("keywords",
                    k -> i(k, "schoolId") == num(p.get("schoolId"))), OLDEST), k -> obj("id", id(k), "keyword", s(k, "keyword"))));
            case "api/keyword/add-keyword" -> addKeyword(num(p.get("schoolId")), p.getOrDefault("keyword", "").trim());
            case "api/keyword/del-keyword" -> {
                JSONObject k = row("keywords", num(p.get("id")));
                if (k == null || i(k, "schoolId") != num(p.get("schoolId"))) yield fail("敏感词不存在");
                t("keywords").remove(k);
                yield ok();
            }
            default -> fail("接口不存在: " + path);
        };
    }

    // ---- accounts ----

    private JSONObject sendCode(String phone) {
        if (!phone.matches("1\\d{10}")) return fail("手机号码格式不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[stubserver] verification code for " + phone + ": " + code);
        return ok();
    }

    private JSONObject register(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        if (user(phone) != null) return fail("该手机号已注册");
        if (blank(p.get("code")) || !p.get("code").equals(codes.get(phone))) return fail("验证码错误");
        if (p.getOrDefault("password", "").length() < 6) return fail("密码至少6位");
        codes.remove(phone);
        // A newcomer joins the first school as a teacher of its first class.
        JSONObject school = (JSONObject) t("schools").get(0);
        JSONObject cls = sorted(rows("classes", c -> i(c, "schoolId") == id(school)), OLDEST).get(0);
        JSONObject u = add("users", "phone", phone, "password", p.get("password"), "type", 1, "schoolId", id(school),
                "classId", id(cls), "isHeadTeacher", 0, "nickName", phone.substring(7), "realName", "", "sex", 1, "birthday", "");
        return ok("obj", userInfo(u, session(u)));
    }

    private JSONObject retrievePassword(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        JSONObject u = user(phone);
        if (u == null) return fail("该手机号未注册");
        if (blank(p.get("code")) || !p.get("code").equals(codes.get(phone))) return fail("验证码错误");
        if (p.getOrDefault("newPassword", "").length() < 6) return fail("密码至少6位");
        codes.remove(phone);
        u.put("password", p.get("newPassword"));
        return ok();
    }

    private JSONObject login(Map<String, String> p) {
        JSONObject u = user(p.getOrDefault("phone", ""));
        if (u == null || u.getString("password") == null || !u.getString("password").equals(p.get("password")))
            return fail("手机号或密码错误");
        return ok("obj", userInfo(u, session(u)));
    }

    private String session(JSONObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, id(u));
        return token;
    }

    private JSONObject edit(JSONObject me, String field, String value) {
        String key = switch (field) {
            case "head_portrait" -> "headPortrait";
            case "nick_name" -> "nickName";
            case "real_name" -> "realName";
            case "sex", "birthday" -> field;
            default -> null;
        };
        if (key == null) return fail("不能修改 " + field);
        if (key.equals("sex") && !value.matches("[01]")) return fail("性别错误");
        me.put(key, key.equals("sex") ? (Object) num(value) : value);
        return ok("obj", userInfo(me, null));
    }

    private JSONObject modifyPassword(JSONObject me, Map<String, String> p) {
        if (!Objects.equals(me.getString("password"), p.get("oldpassword"))) return fail("原密码错误");
        if (p.getOrDefault("newpassword", "").length() < 6) return fail("新密码至少6位");
        me.put("password", p.get("newpassword"));
        return ok();
    }

    private JSONObject addressBook(JSONObject me, Map<String, String> p) {
        if (!blank(p.get("classId"))) {
            JSONObject c = row("classes", num(p.get("classId")));
            return ok("list", map(sorted(rows("users", u -> i(u, "type") == 1 && i(u, "classId") == id(c)), OLDEST), u ->
                    obj("userId", id(u), "userRealName", s(u, "realName"), "userHeadPortrait", url(s(u, "headPortrait")),
                            "classTypeName", s(c, "classTypeName"), "name", s(c, "name"), "isHeadTeacher", i(u, "isHeadTeacher"))));
        }
        List<JSONObject> teachers = map(sorted(rows("users", u -> i(u, "type") <= 1 && id(u) != id(me)
                && i(u, "schoolId") == i(me, "schoolId")), OLDEST), u -> {
            JSONObject c = row("classes", i(u, "classId"));
            return obj("id", id(u), "realName", s(u, "realName"), "headPortrait", url(s(u, "headPortrait")),
                    "classTypeName", s(c, "classTypeName"), "className", s(c, "name"), "isHeadTeacher", i(u, "isHeadTeacher"));
        });
        List<JSONObject> babies = map(sorted(rows("babies", b -> i(b, "classId") == i(me, "classId")), OLDEST), b -> {
            JSONObject parent = row("users", i(b, "parentId"));
            return obj("id", id(b), "userId", id(parent), "parentName", s(parent, "realName"),
                    "headPortrait", url(s(parent, "headPortrait")), "realName", s(b, "realName"), "relationshipName", s(b, "relationshipName"));
        });
        return ok("obj", obj("teacherList", teachers, "babyList", babies));
    }

    private JSONObject invite(JSONObject me, Map<String, String> p) {
        if (!p.getOrDefault("phone", "").matches("1\\d{10}")) return fail("手机号码格式不正确");
        if (row("relations", num(p.get("relationShipId"))) == null) return fail("请选择亲属关系");
        if (row("babies", num(p.get("babyId"))) == null) return fail("宝贝不存在");
        return ok("id", id(add("invitations", "userId", id(me), "babyId", num(p.get("babyId")),
                "relationshipId", num(p.get("relationShipId")), "beenInvitedPhone", p.get("phone"))));
    }

    private JSONObject userInfo(JSONObject u, String token) {
        JSONObject o = obj("id", id(u), "phone", s(u, "phone"), "nickName", s(u, "nickName"), "realName", s(u, "realName"),
                "sex", i(u, "sex"), "birthday", s(u, "birthday"), "headPortrait", url(s(u, "headPortrait")),
                "type", i(u, "type"), "schoolId", i(u, "schoolId"));
        if (token != null) o.put("userToken", obj("sysToken", token));
        JSONObject c = row("classes", i(u, "classId"));
        if (c != null) o.put("teacherClass", classType(c));
        if (u.containsKey("currentBabyId")) o.put("currentBaby", obj("id", i(u, "currentBabyId")));
        return o;
    }

    // ---- messages ----

    private List<JSONObject> commentsTo(JSONObject me) {
        return rows("comments", c -> i(c, "userId") != id(me)
                && (i(row("discussions", i(c, "discussionId")), "userId") == id(me) || i(c, "replyUserId") == id(me)));
    }

    private List<JSONObject> praisesTo(JSONObject me) {
        return rows("praises", x -> i(x, "userId") != id(me) && i(row("discussions", i(x, "discussionId")), "userId") == id(me));
    }

    private JSONObject latest(JSONObject me) {
        List<JSONObject> system = sorted(rows("messages", m -> i(m, "userId") == id(me)), NEWEST);
        List<List<JSONObject>> inboxes = List.of(commentsTo(me), praisesTo(me), system);
        JSONArray counts = new JSONArray();
        for (int type = 0; type < 3; type++) {
            long since = seen.getOrDefault("cps".charAt(type) + "" + id(me), 0L);
            long unread = inboxes.get(type).stream().filter(r -> r.getLongValue("t") > since).count();
            counts.add(obj("type", type, "isRead", unread > 0 ? 0 : 1, "noReadCount", unread));
        }
        JSONObject r = ok("counts", counts);
        if (!system.isEmpty()) r.put("message", message(system.get(0)));
        return r;
    }

    private JSONObject message(JSONObject m) {
        return obj("id", id(m), "title", s(m, "title"), "content", s(m, "content"), "timeStr", time(m));
    }

    // ---- discussion board ----

    private JSONObject discussion(String op, Map<String, String> p, JSONObject me) {
        if (me == null) return fail("登录失效");
        if (op.equals("release")) return release(p, me);
        if (op.equals("search")) {
            boolean byClass = !blank(p.get("classId"));
            int cls = num(p.get("classId"));
            return ok("list", map(page(sorted(rows("discussions", d -> byClass ? i(d, "classId") == cls
                    : i(d, "schoolId") == i(me, "schoolId") && i(d, "isSchoolView") == 1), NEWEST), p), d -> post(d, me)));
        }
        if (op.equals("self"))
            return ok("list", map(page(sorted(rows("discussions", d -> i(d, "userId") == id(me)), NEWEST), p), d -> post(d, me)));
        JSONObject d = row("discussions", num(p.get("discussionId")));
        if (d == null) return fail("动态不存在");
        int did = id(d);
        boolean mine = i(me, "type") == 0 || i(d, "userId") == id(me);
        switch (op) {
            case "detail" -> {
                JSONObject o = post(d, me);
                o.put("praiseList", map(sorted(rows("praises", x -> i(x, "discussionId") == did), OLDEST), this::praise));
                o.put("commentList", map(page(sorted(rows("comments", c -> i(c, "discussionId") == did), OLDEST), p), this::comment));
                return ok("obj", o);
            }
            case "onpraise" -> {
                List<JSONObject> mineP = rows("praises", x -> i(x, "discussionId") == did && i(x, "userId") == id(me));
                if (mineP.isEmpty()) add("praises", "discussionId", did, "userId", id(me));
                else t("praises").removeAll(mineP);
                return ok("hasPraise", mineP.isEmpty());
            }
            case "oncomment" -> {
                if (i(d, "isCanComment") == 0) return fail("该动态已关闭评论");
                if (i(row("schools", i(d, "schoolId")), "isCanComment") == 0) return fail("幼儿园已关闭评论功能");
                if (blank(p.get("content"))) return fail("评论内容不能为空");
                JSONObject reply = row("users", num(p.get("replyUserId")));
                return ok("obj", comment(add("comments", "discussionId", did, "userId", id(me), "content", p.get("content"),
                        "replyUserId", reply == null ? 0 : id(reply))));
            }
            case "deletecomment" -> {
                JSONObject c = row("comments", num(p.get("commentId")));
                if (c == null || i(c, "discussionId") != did) return fail("评论不存在");
                if (!mine && i(c, "userId") != id(me)) return fail("无权删除该评论");
                t("comments").remove(c);
                return ok();
            }
        }
        if (!mine) return fail("无权操作该动态");
        switch (op) {
            case "deleteallcomment" -> t("comments").removeAll(rows("comments", c -> i(c, "discussionId") == did));
            case "operationcomment" -> {
                d.put("isCanComment", i(d, "isCanComment") == 0 ? 1 : 0);
                return ok("isCanComment", i(d, "isCanComment"));
            }
            case "delete" -> {
                t("comments").removeAll(rows("comments", c -> i(c, "discussionId") == did));
                t("praises").removeAll(rows("praises", x -> i(x, "discussionId") == did));
                t("discussions").remove(d);
            }
            default -> {
                return fail("接口不存在: api/discussion/" + op);
            }
        }
        return ok();
    }

    private JSONObject release(Map<String, String> p, JSONObject me) {
        String content = p.getOrDefault("content", "");
        for (JSONObject k : rows("keywords", k -> i(k, "schoolId") == i(me, "schoolId")))
            if (content.contains(s(k, "keyword"))) return fail("内容包含敏感词: " + s(k, "keyword"));
        if (blank(content) && blank(p.get("pics")) && blank(p.get("video"))) return fail("内容不能为空");
        int cls = i(me, "type") == 0 ? 0 : num(p.get("classId"));
        JSONObject d = add("discussions", "userId", id(me), "schoolId", i(me, "schoolId"), "classId", cls, "content", content,
                "pics", p.getOrDefault("pics", ""), "video", p.getOrDefault("video", ""), "videoFirstPic", p.getOrDefault("videoFirstPic", ""),
                "isCanComment", p.containsKey("isCanComment") ? num(p.get("isCanComment")) : 1,
                "isSchoolView", i(me, "type") == 0 ? 1 : num(p.get("isSchoolView")), "isPromote", 0);
        return ok("obj", post(d, me));
    }

    private JSONObject post(JSONObject d, JSONObject me) {
        JSONObject a = row("users", i(d, "userId"));
        List<JSONObject> cs = sorted(rows("comments", c -> i(c, "discussionId") == id(d)), OLDEST);
        List<JSONObject> ps = rows("praises", x -> i(x, "discussionId") == id(d));
        return obj("id", id(d), "userId", i(d, "userId"), "userHeadPortrait", url(s(a, "headPortrait")), "userNickName", nick(a),
                "content", s(d, "content"), "createDateStr", time(d), "pics", urls(s(d, "pics")), "video", s(d, "video"),
                "videoFirstPic", url(s(d, "videoFirstPic")), "isPromote", i(d, "isPromote"), "isCanComment", i(d, "isCanComment"),
                "isSchoolView", i(d, "isSchoolView"), "commentCount", cs.size(), "praiseCount", ps.size(),
                "hasPraise", ps.stream().anyMatch(x -> i(x, "userId") == id(me)), "commentList", map(cs, this::comment));
    }

    private JSONObject comment(JSONObject c) {
        JSONObject u = row("users", i(c, "userId")), reply = row("users", i(c, "replyUserId")), d = row("discussions", i(c, "discussionId"));
        return obj("id", id(c), "userId", i(c, "userId"), "userNickName", nick(u), "userHeadPortrait", url(s(u, "headPortrait")),
                "content", s(c, "content"), "createDateStr", time(c), "createDate", time(c), "commentType", reply == null ? 0 : 1,
                "replyUserId", reply == null ? 0 : id(reply), "replyUserNickName", reply == null ? "" : nick(reply),
                "discussionId", id(d), "discussionContent", s(d, "content"), "discussionPics", s(d, "pics"));
    }

    private JSONObject praise(JSONObject x) {
        JSONObject u = row("users", i(x, "userId")), d = row("discussions", i(x, "discussionId"));
        return obj("id", id(x), "userId", i(x, "userId"), "userNickName", nick(u), "userHeadPortrait", url(s(u, "headPortrait")),
                "createtime", time(x), "discussionId", id(d), "discussionContent", s(d, "content"), "discussionPics", s(d, "pics"));
    }

    // ---- notices, home, news ----

    private JSONObject notices(Map<String, String> p) {
        int cls = num(p.get("classId"));
        List<JSONObject> l = sorted(rows("notices", n -> i(n, "schoolId") == num(p.get("schoolId"))
                && (blank(p.get("classId")) || i(n, "type") == 1 || i(n, "classId") == cls)), NEWEST);
        if ("1".equals(p.get("isMain"))) l.sort(Comparator.comparingInt((JSONObject n) -> -i(n, "isTop")));
        return ok("list", map(page(l, p), n -> obj("id", id(n), "title", s(n, "title"), "content", s(n, "content").replace("{base}", base),
                "createtimeStr", time(n), "isTop", i(n, "isTop"), "isImport", i(n, "isImport"), "userName", s(n, "userName"))));
    }

    private JSONObject home(int classId) {
        if (row("classes", classId) == null) return fail("班级不存在");
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        JSONArray groups = new JSONArray();
        for (int day = 0; day < 7; day++) {
            String date = monday.plusDays(day).format(DAY);
            List<JSONObject> plans = rows("plans", x -> i(x, "classId") == classId && date.equals(s(x, "date")));
            plans.sort(Comparator.comparing((JSONObject x) -> s(x, "beginTime")).thenComparingInt(StubServer::id));
            groups.add(obj("dateStr", date, "weekDayNum", String.valueOf(day + 1), "dateNum", monday.plusDays(day).format(MD),
                    "dayPlans", map(plans, x -> obj("id", id(x), "content", s(x, "content"), "beginTime", s(x, "beginTime"),
                            "endTime", s(x, "endTime"), "timeContentStr", s(x, "beginTime") + "-" + s(x, "endTime") + " " + s(x, "content"),
                            "dateStr", date, "isFinish", LocalDateTime.parse(date + "T" + s(x, "endTime")).isBefore(LocalDateTime.now()) ? 1 : 0))));
        }
        List<JSONObject> heads = sorted(rows("news", n -> i(n, "isHeadline") == 1), NEWEST);
        return ok("adInfoList", map(sorted(rows("ads", a -> true), OLDEST), a -> obj("id", id(a), "title", s(a, "title"),
                        "pic", url(s(a, "pic")), "url", url(s(a, "url")))),
                "dayPlanGroupList", groups,
                "newsHeadlineList", map(heads.subList(0, Math.min(2, heads.size())), n -> obj("id", id(n), "title", s(n, "title"))));
    }

    private JSONObject addPlan(Map<String, String> p) {
        if (row("classes", num(p.get("classId"))) == null) return fail("班级不存在");
        LocalDate date;
        try {
            date = LocalDate.parse(p.getOrDefault("date", ""), DAY);
        } catch (RuntimeException e) {
            return fail("日期格式错误");
        }
        if (date.isBefore(LocalDate.now())) return fail("只能添加今天及之后的计划哦");
        String err = checkPlan(p);
        if (err != null) return fail(err);
        return ok("id", id(add("plans", "classId", num(p.get("classId")), "date", date.format(DAY), "content", p.get("content"),
                "beginTime", p.get("beginTimeStr"), "endTime", p.get("endTimeStr"))));
    }

    private static String checkPlan(Map<String, String> p) {
        if (blank(p.get("content"))) return "内容不能为空";
        String b = p.getOrDefault("beginTimeStr", ""), e = p.getOrDefault("endTimeStr", "");
        if (!b.matches("\\d\\d:\\d\\d") || !e.matches("\\d\\d:\\d\\d")) return "时间格式错误";
        try {
            if (LocalTime.parse(e).isBefore(LocalTime.parse(b))) return "结束时间不能小于开始时间哦";
        } catch (RuntimeException x) {
            return "时间格式错误";
        }
        return null;
    }

    private JSONObject news(JSONObject n) {
        return obj("id", id(n), "title", s(n, "title"), "pic", url(s(n, "pic")), "typeId", i(n, "typeId"),
                "typeName", s(row("newsTypes", i(n, "typeId")), "name"), "content", s(n, "content").replace("{base}", base), "timeStr", time(n));
    }

    // ---- attendance, school ----

    private JSONObject studentAttendance(int classId) {
        String today = LocalDate.now().format(DAY);
        return ok("list", map(sorted(rows("babies", b -> i(b, "classId") == classId), OLDEST), b -> {
            JSONObject r = rows("studentAttendance", x -> i(x, "babyId") == id(b) && today.equals(s(x, "date"))).stream().findFirst().orElse(null);
            return obj("id", id(r), "babyId", id(b), "babyRealName", s(b, "realName"), "babyHeadportrait", url(s(b, "headPortrait")),
                    "date", today, "reachSchoolTime", s(r, "reachSchoolTime"), "leaveSchoolTime", s(r, "leaveSchoolTime"),
                    "reachTime", s(r, "reachTime"), "leaveTime", s(r, "leaveTime"), "reachSchoolPic", photo(r, "reachSchoolPic"),
                    "leaveSchoolPic", photo(r, "leaveSchoolPic"), "reachPic", photo(r, "reachPic"), "leavePic", photo(r, "leavePic"));
        }));
    }

    private JSONObject teacherAttendance(Map<String, String> p, JSONObject me) {
        String today = LocalDate.now().format(DAY);
        boolean byClass = !blank(p.get("classId"));
        int cls = num(p.get("classId")), school = p.containsKey("schoolId") ? num(p.get("schoolId")) : i(me, "schoolId");
        return ok("list", map(sorted(rows("users", u -> i(u, "type") == 1 && (byClass ? i(u, "classId") == cls
                : i(u, "schoolId") == school)), OLDEST), u -> {
            JSONObject r = rows("teacherAttendance", x -> i(x, "userId") == id(u) && today.equals(s(x, "date"))).stream().findFirst().orElse(null);
            return obj("userId", id(u), "userRealName", s(u, "realName"), "userHeadPortrait", url(s(u, "headPortrait")),
                    "onWorkTime", s(r, "onWorkTime"), "offWorkTime", s(r, "offWorkTime"), "onTime", s(r, "onTime"), "offTime", s(r, "offTime"),
                    "onWorkPic", photo(r, "onWorkPic"), "offWorkPic", photo(r, "offWorkPic"), "onPic", photo(r, "onPic"), "offPic", photo(r, "offPic"));
        }));
    }

    // The app treats a photo value containing "null" as "no photo".
    private String photo(JSONObject r, String k) {
        return blank(s(r, k)) ? "null" : url(s(r, k));
    }

    private JSONObject setSchool(Map<String, String> p, String key) {
        JSONObject sc = row("schools", num(p.get("schoolId")));
        if (sc == null) return fail("学校不存在");
        if (!p.getOrDefault(key, "").matches("[01]")) return fail("参数错误");
        sc.put(key, num(p.get(key)));
        return ok();
    }

    private JSONObject addKeyword(int schoolId, String keyword) {
        if (row("schools", schoolId) == null) return fail("学校不存在");
        if (keyword.isEmpty()) return fail("敏感词不能为空");
        if (!rows("keywords", k -> i(k, "schoolId") == schoolId && keyword.equals(s(k, "keyword"))).isEmpty()) return fail("该敏感词已存在");
        return ok("id", id(add("keywords", "schoolId", schoolId, "keyword", keyword)));
    }

    private JSONObject classType(JSONObject c) {
        return obj("id", id(c), "name", s(c, "name"), "classTypeName", s(c, "classTypeName"));
    }

    // ---- upload: multipart/form-data, every part named "file" is stored ----

    private JSONObject upload(String contentType, byte[] body) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!m.find()) return fail("请用 multipart/form-data 上传");
        byte[] sep = ("--" + m.group(1)).getBytes(ISO_8859_1);
        JSONArray list = new JSONArray();
        for (int at = find(body, sep, 0); at >= 0; ) {
            int start = at + sep.length, next = find(body, sep, start), headEnd = find(body, "\r\n\r\n".getBytes(ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, UTF_8);
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (head.matches("(?s).*\\bname=\"file\".*")) {
                String file = fn.find() ? fn.group(1).replaceAll(".*[/\\\\]", "") : "";
                String name = "up" + ++uploads + "_" + Long.toHexString(random.nextLong() & 0xffffffL)
                        + (file.contains(".") ? file.substring(file.lastIndexOf('.')) : "");
                files.put(name, Arrays.copyOfRange(body, headEnd + 4, next - 2));
                list.add(obj("saveName", name, "url", url(name)));
            }
            at = next;
        }
        return list.isEmpty() ? fail("没有收到文件") : ok("list", list);
    }

    private static int find(byte[] b, byte[] what, int from) {
        outer:
        for (int i = from; i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- small helpers ----

    private JSONArray t(String table) {
        JSONArray a = db.getJSONArray(table);
        if (a == null) db.put(table, a = new JSONArray());
        return a;
    }

    private List<JSONObject> rows(String table, Predicate<JSONObject> f) {
        List<JSONObject> l = new ArrayList<>();
        for (Object o : t(table)) if (f.test((JSONObject) o)) l.add((JSONObject) o);
        return l;
    }

    private JSONObject row(String table, int id) {
        for (JSONObject r : rows(table, x -> id(x) == id)) return r;
        return null;
    }

    private JSONObject user(String phone) {
        for (JSONObject u : rows("users", x -> phone.equals(s(x, "phone")))) return u;
        return null;
    }

    private JSONObject add(String table, Object... kv) {
        JSONObject r = obj(kv);
        r.put("id", t(table).stream().mapToInt(o -> id((JSONObject) o)).max().orElse(0) + 1);
        r.put("t", System.currentTimeMillis());
        t(table).add(r);
        return r;
    }

    private static List<JSONObject> sorted(List<JSONObject> l, Comparator<JSONObject> c) {
        l.sort(c);
        return l;
    }

    private static <T> List<T> page(List<T> l, Map<String, String> p) {
        int from = Math.min(Math.max(num(p.get("startIndex")), 0), l.size());
        int size = blank(p.get("pageSize")) ? l.size() : Math.max(num(p.get("pageSize")), 0);
        return l.subList(from, Math.min(l.size(), from + size));
    }

    private static List<JSONObject> map(List<JSONObject> l, Function<JSONObject, JSONObject> f) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : l) out.add(f.apply(r));
        return out;
    }

    private static boolean same(JSONObject r, String key, Map<String, String> p) {
        return blank(p.get(key)) || i(r, key) == num(p.get(key));
    }

    private String url(String name) {
        return blank(name) || name.startsWith("http") ? name : base + "upload/" + name;
    }

    private String urls(String names) {
        List<String> l = new ArrayList<>();
        for (String n : names.split(",")) if (!n.isBlank()) l.add(url(n.trim()));
        return String.join(",", l);
    }

    private static String nick(JSONObject u) {
        return blank(s(u, "nickName")) ? s(u, "realName") : s(u, "nickName");
    }

    private static String time(JSONObject r) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(r.getLongValue("t")), ZoneId.systemDefault()).format(MIN);
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int k = 0; k < kv.length; k += 2) o.put((String) kv[k], kv[k + 1]);
        return o;
    }

    private static JSONObject ok(Object... kv) {
        JSONObject o = obj("success", true);
        for (int k = 0; k < kv.length; k += 2) o.put((String) kv[k], kv[k + 1]);
        return o;
    }

    private static JSONObject fail(String info) {
        return obj("success", false, "info", info);
    }

    private static int id(JSONObject r) {
        return i(r, "id");
    }

    private static int i(JSONObject r, String k) {
        return r == null ? 0 : r.getIntValue(k);
    }

    private static String s(JSONObject r, String k) {
        return r == null ? "" : Objects.toString(r.get(k), "");
    }

    private static int num(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean blank(String v) {
        return v == null || v.isBlank();
    }
}
