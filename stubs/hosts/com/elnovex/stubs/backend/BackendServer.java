/*
 * Stand-in for the app's backend, which can't be had here: the JSON interface at
 * http://api.example/interface/<name> and the file hosts service.example, upload.example,
 * sama.example, rank-images.example, media.example and downloads.example. One loopback HTTP server
 * answers for all seven through the JVM proxy setting (the request line carries the absolute URL)
 * and routes by path only. Its state lives in memory; the seed data (places and their needed
 * objects, acts, the version, medal kinds, the coin-rules and agreement pages) is seed.json beside
 * this file. Captcha codes are random and printed to the log, as an SMS gateway would send them.
 * Run alone, main() prints the port to use as the HTTP proxy.
 */
package com.elnovex.stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class BackendServer implements HttpHandler {
    private static final int PAGE = 10;
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    private final HttpServer server;
    private final Random random = new Random();
    private final List<JSONObject> places, objects, acts, medals;
    private final JSONObject version, pages;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Set<String>> friends = new HashMap<>();
    private final Map<Integer, Set<String>> signups = new HashMap<>();
    private final List<JSONObject> runs = new ArrayList<>(), donations = new ArrayList<>(),
            messages = new ArrayList<>(), feedback = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextUser = 10001, nextId = 1;

    /** A checked error, answered as {"stat":0,"msg":...}. */
    private static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    private BackendServer() throws IOException {
        JSONObject seed = JSON.parseObject(new String(read(BackendServer.class.getResourceAsStream("seed.json")),
                StandardCharsets.UTF_8));
        places = seed.getJSONArray("places").toJavaList(JSONObject.class);
        objects = seed.getJSONArray("objects").toJavaList(JSONObject.class);
        acts = seed.getJSONArray("acts").toJavaList(JSONObject.class);
        medals = seed.getJSONArray("medals").toJavaList(JSONObject.class);
        version = seed.getJSONObject("version");
        pages = seed.getJSONObject("pages");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        // Each exchange on its own thread, so a slow upload doesn't hold up the other requests.
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public static BackendServer start() {
        try {
            return new BackendServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    /** The last captcha sent to that phone. */
    public synchronized String lastCode(String tel) {
        return codes.get(tel);
    }

    /** The stored user with that phone (user_id, password, total_coin, icon, ...), or null. */
    public synchronized JSONObject userByTel(String tel) {
        for (JSONObject u : users.values()) {
            if (u.getString("tel").equals(tel)) {
                return u;
            }
        }
        return null;
    }

    /** A needed object of a place (don_id, need_num, surplus, coin, ...). */
    public synchronized JSONObject object(int donId) {
        return find(objects, "don_id", donId, "捐赠物品不存在");
    }

    /** The feedback received so far (content, contact, add_time), oldest first. */
    public synchronized List<JSONObject> feedback() {
        return new ArrayList<>(feedback);
    }

    /** Sends a plain notice (message type 1, 3, 5 or 6) to a user, as the operators would. */
    public synchronized void notice(String userId, int type, String title, String content) {
        message(userId, type, title, content, "", 0);
    }

    public static void main(String[] args) {
        BackendServer s = start();
        System.out.println("Backend stand-in listening on 127.0.0.1:" + s.port()
                + "; use it as the HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=" + s.port() + ")");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = read(ex.getRequestBody());
            if (path.startsWith("/interface/")) {
                Map<String, Object> p = params(ex.getRequestHeaders().getFirst("Content-Type"), body);
                JSONObject reply;
                try {
                    synchronized (this) {
                        reply = obj("stat", 1, "msg", "ok", "data", api(path.substring(11), p));
                    }
                } catch (RuntimeException e) {
                    if (!(e instanceof Fail)) {
                        e.printStackTrace();
                    }
                    reply = obj("stat", 0, "msg", e instanceof Fail ? e.getMessage() : "服务器错误");
                }
                send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] file;
            synchronized (this) {
                file = files.get(path);
            }
            if (file != null) {
                send(ex, 200, "image/png", file);
            } else if (pages.containsKey(path)) {
                send(ex, 200, "text/html; charset=utf-8", pages.getString(path).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith(".apk")) {
                send(ex, 200, "application/vnd.android.package-archive", apk(path));
            } else if (path.matches(".*\\.(png|jpg)")) {
                send(ex, 200, "image/png", placeholder(path));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private Object api(String name, Map<String, Object> p) {
        switch (name) {
        case "getcode": {
            String tel = s(p, "phonenumber");
            if (!tel.matches("1\\d{10}")) {
                throw new Fail("手机号格式不正确");
            }
            boolean known = userByTel(tel) != null;
            if ("reg".equals(s(p, "type")) && known) {
                throw new Fail("该手机号已注册");
            }
            if ("find".equals(s(p, "type")) && !known) {
                throw new Fail("该手机号未注册");
            }
            String code = String.valueOf(100000 + random.nextInt(900000));
            codes.put(tel, code);
            System.out.println("[SMS to " + tel + "] 您的验证码是" + code + "，请勿告诉他人。");
            return "";
        }
        case "verify":
            checkCode(s(p, "tel"), s(p, "code"));
            return "";
        case "signup": {
            String tel = s(p, "tel");
            if (userByTel(tel) != null) {
                throw new Fail("该手机号已注册");
            }
            checkCode(tel, s(p, "code"));
            String id = String.valueOf(nextUser++);
            JSONObject u = obj("user_id", id, "tel", tel, "password", s(p, "password"), "user_name", s(p, "user_name"),
                    "realname", s(p, "realname"), "identity", s(p, "identity"), "sex", n(p, "sex"),
                    "height", (float) num(s(p, "height")), "weight", (float) num(s(p, "weight")), "company", s(p, "company"),
                    "address", s(p, "address"), "icon", "", "total_coin", 0,
                    "token", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
            if (p.get("icon") instanceof byte[]) {
                u.put("icon", store(id, (byte[]) p.get("icon")));
            }
            users.put(id, u);
            codes.remove(tel);
            return userRs(u);
        }
        case "login": {
            JSONObject u = userByTel(s(p, "tel"));
            if (u == null) {
                throw new Fail("用户不存在");
            }
            if (!u.getString("password").equals(s(p, "password"))) {
                throw new Fail("密码错误");
            }
            return userRs(u);
        }
        case "findpwd": {
            String tel = s(p, "useraccount");
            JSONObject u = userByTel(tel);
            if (u == null) {
                throw new Fail("该手机号未注册");
            }
            checkCode(tel, s(p, "code"));
            u.put("password", s(p, "userpwd"));
            codes.remove(tel);
            return "";
        }
        case "userinfo":
            return userRs(user(p));
        case "changename": {
            JSONObject u = user(p);
            for (JSONObject o : users.values()) {
                if (o != u && o.getString("user_name").equals(s(p, "user_name"))) {
                    throw new Fail("该昵称已被使用");
                }
            }
            u.put("user_name", s(p, "user_name"));
            return "";
        }
        case "homepage":
            return home(user(p), new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        case "uploaddata": {
            JSONObject u = user(p);
            JSONArray days;
            try {
                days = JSON.parseArray(s(p, "json"));
            } catch (RuntimeException e) {
                days = null;
            }
            if (days == null || days.isEmpty()) {
                throw new Fail("数据格式错误");
            }
            String day = null;
            for (int i = 0; i < days.size(); i++) {
                JSONObject up = days.getJSONObject(i);
                String t = up.getString("time");
                day = t.substring(0, 4) + "-" + t.substring(4, 6) + "-" + t.substring(6, 8);
                JSONObject run = null;
                for (JSONObject r : runs) {
                    if (r.getString("user_id").equals(u.getString("user_id")) && r.getString("date").equals(day)) {
                        run = r;
                    }
                }
                if (run == null) {
                    run = obj("user_id", u.getString("user_id"), "date", day, "coin", 0, "detail_id", nextId++);
                    runs.add(run);
                }
                for (String k : new String[] {"dis", "ttl", "cal", "rn"}) {
                    run.put(k, (int) num(up.getString(k)));
                }
                // 每满500米得1金币; 同一天多次上传按当天总数计, 只补差额
                int coin = run.getIntValue("dis") / 500;
                u.put("total_coin", u.getIntValue("total_coin") + coin - run.getIntValue("coin"));
                run.put("coin", coin);
            }
            return home(u, day);
        }
        case "runrecord": {
            String id = user(p).getString("user_id");
            Map<String, List<JSONObject>> months = new LinkedHashMap<>();
            int count = 0;
            for (JSONObject r : sorted(runs, "date")) {
                if (r.getString("user_id").equals(id)) {
                    months.computeIfAbsent(r.getString("date").substring(0, 7), k -> new ArrayList<>()).add(r);
                    count++;
                }
            }
            List<JSONObject> info = new ArrayList<>();
            for (Map.Entry<String, List<JSONObject>> m : months.entrySet()) {
                int dis = 0, cal = 0, coin = 0;
                JSONArray run = new JSONArray();
                for (JSONObject r : m.getValue()) {
                    dis += r.getIntValue("dis");
                    cal += r.getIntValue("cal");
                    coin += r.getIntValue("coin");
                    run.add(obj("dis", r.getString("dis"), "ttl", r.getString("ttl"), "cal", r.getString("cal"),
                            "coin", r.getString("coin"), "date", r.getString("date"), "detail_id", r.getString("detail_id")));
                }
                info.add(obj("total", obj("month", m.getKey(), "m_dis", "" + dis, "m_cal", "" + cal, "m_coin", "" + coin),
                        "run", run));
            }
            JSONObject page = page(info, p);
            page.put("total", count);
            return page;
        }
        case "coindesc":
            return "/static/coindesc.html";
        case "agreement":
            return "/static/agreement.html";
        case "versions":
            return version;
        case "feedback":
            if (s(p, "content").trim().isEmpty()) {
                throw new Fail("反馈内容不能为空");
            }
            feedback.add(obj("content", s(p, "content"), "contact", s(p, "contact"), "add_time", now()));
            return "";
        case "actlist": {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject a : acts) {
                JSONObject v = (JSONObject) a.clone();
                v.put("num", a.getIntValue("num") + signed(a).size());
                list.add(v);
            }
            return page(list, p);
        }
        case "baoming": {
            JSONObject u = user(p);
            JSONObject a = find(acts, "act_id", n(p, "act_id"), "活动不存在");
            if (a.getIntValue("state") == 1) {
                throw new Fail("活动已结束");
            }
            if (!signed(a).add(u.getString("user_id"))) {
                throw new Fail("您已报名");
            }
            return "";
        }
        case "donateaddr": {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject a : places) {
                int need = 0, left = 0;
                for (JSONObject o : objects) {
                    if (o.getIntValue("addr_id") == a.getIntValue("addr_id")) {
                        need += o.getIntValue("need_num");
                        left += o.getIntValue("surplus");
                    }
                }
                list.add(obj("addr_id", a.get("addr_id"), "addr_name", a.get("addr_name"), "content", a.get("content"),
                        "icon", a.get("icon"), "rate", need == 0 ? 0 : (need - left) * 100 / need));
            }
            return page(list, p);
        }
        case "donateimg":
            return place(n(p, "addr_id")).getJSONArray("images");
        case "donor": {
            int addr = place(n(p, "addr_id")).getIntValue("addr_id");
            JSONArray list = new JSONArray();
            for (JSONObject d : sorted(donations, "record_id")) {
                if (d.getIntValue("addr_id") == addr && d.getIntValue("state") == 1) {
                    JSONObject u = users.get(d.getString("user_id"));
                    list.add(obj("don_name", object(d.getIntValue("don_id")).get("don_name"), "user_name", u.get("user_name"),
                            "user_id", u.get("user_id"), "icon", u.get("icon"), "don_id", d.get("don_id"),
                            "record_id", d.get("record_id"), "realname", u.get("realname")));
                }
            }
            return list;
        }
        case "nenddonation": {
            int addr = place(n(p, "addr_id")).getIntValue("addr_id");
            JSONArray list = new JSONArray();
            for (JSONObject o : objects) {
                if (o.getIntValue("addr_id") == addr) {
                    list.add(o);
                }
            }
            return list;
        }
        case "donate": {
            JSONObject u = user(p);
            JSONObject o = object(n(p, "don_id"));
            if (o.getIntValue("addr_id") != n(p, "addr_id")) {
                throw new Fail("捐赠物品不存在");
            }
            boolean joint = n(p, "is_one") == 2;
            if (joint && !friendsOf(u.getString("user_id")).contains(s(p, "friend_id"))) {
                throw new Fail("请选择一起捐赠的好友");
            }
            int surplus = o.getIntValue("surplus");
            if (surplus < (joint ? 2 : 1)) {
                throw new Fail(surplus == 0 ? "该物品已捐满" : "该物品剩余数量不足");
            }
            pay(u, o.getIntValue("coin"));
            JSONObject d = obj("record_id", nextId++, "user_id", u.getString("user_id"), "friend_id", joint ? s(p, "friend_id") : "",
                    "addr_id", o.get("addr_id"), "don_id", o.get("don_id"), "is_one", joint ? 2 : 1, "state", joint ? 0 : 1,
                    "coin", o.get("coin"), "add_time", now());
            donations.add(d);
            if (joint) {
                // 好友同意后双方各付金币, 同时捐出两份
                message(s(p, "friend_id"), 2, "合作捐赠邀请", name(u) + "邀请您一起捐赠" + o.getString("don_name"),
                        u.getString("user_id"), d.getIntValue("record_id"));
            } else {
                o.put("surplus", surplus - 1);
            }
            return record(d, u.getString("user_id"));
        }
        case "agreedonate": {
            JSONObject u = user(p);
            JSONObject d = null;
            for (JSONObject r : donations) {
                if (r.getIntValue("record_id") == n(p, "record_id") && r.getString("friend_id").equals(u.getString("user_id"))
                        && r.getIntValue("state") == 0) {
                    d = r;
                }
            }
            if (d == null) {
                throw new Fail("该邀请不存在或已处理");
            }
            JSONObject o = object(d.getIntValue("don_id"));
            JSONObject from = users.get(d.getString("user_id"));
            if (o.getIntValue("surplus") < 2) {
                d.put("state", 2);
                pay(from, -d.getIntValue("coin"));
                message(from.getString("user_id"), 3, "合作捐赠失败", o.getString("don_name") + "已捐满，金币已退回",
                        u.getString("user_id"), d.getIntValue("record_id"));
                throw new Fail("该物品已捐满");
            }
            pay(u, d.getIntValue("coin"));
            o.put("surplus", o.getIntValue("surplus") - 2);
            d.put("state", 1);
            message(from.getString("user_id"), 3, "合作捐赠成功", name(u) + "接受了您的邀请，一起捐出了两"
                    + o.getString("unit") + o.getString("don_name"), u.getString("user_id"), d.getIntValue("record_id"));
            return "";
        }
        case "donaterecord": {
            String id = user(p).getString("user_id");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject d : sorted(donations, "record_id")) {
                if (d.getString("user_id").equals(id) || d.getString("friend_id").equals(id)) {
                    list.add(record(d, id));
                }
            }
            return page(list, p);
        }
        case "friendlist": {
            List<JSONObject> list = new ArrayList<>();
            for (String id : friendsOf(user(p).getString("user_id"))) {
                JSONObject f = users.get(id);
                list.add(obj("friend_id", id, "user_name", f.get("user_name"), "icon", f.get("icon"), "tel", f.get("tel")));
            }
            return page(list, p);
        }
        case "agreefriend": {
            JSONObject u = user(p);
            JSONObject f = users.get(s(p, "friend_id"));
            if (f == null || f == u) {
                throw new Fail("用户不存在");
            }
            if (!friendsOf(u.getString("user_id")).add(f.getString("user_id"))) {
                throw new Fail("你们已经是好友了");
            }
            friendsOf(f.getString("user_id")).add(u.getString("user_id"));
            return "";
        }
        case "messagelist": {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject m : sorted(messages, "mid")) {
                if (m.getString("user_id").equals(s(p, "user_id"))) {
                    list.add(obj("mid", m.get("mid"), "title", m.get("title"), "content", m.get("content"),
                            "type", m.get("type"), "add_time", m.get("add_time"), "isread", m.get("isread")));
                }
            }
            return page(list, p);
        }
        case "messagedetail": {
            JSONObject m = null;
            for (JSONObject r : messages) {
                if (r.getIntValue("mid") == n(p, "mid") && r.getString("user_id").equals(s(p, "user_id"))) {
                    m = r;
                }
            }
            if (m == null) {
                throw new Fail("消息不存在");
            }
            m.put("isread", 1);
            JSONObject from = users.get(m.getString("from"));
            JSONObject v = obj("title", m.get("title"), "content", m.get("content"), "type", m.get("type"),
                    "add_time", m.get("add_time"), "friend_id", from == null ? "" : from.get("user_id"),
                    "icon", from == null ? "" : from.get("icon"), "user_name", from == null ? "" : from.get("user_name"),
                    "don_id", 0, "don_name", "", "addr_id", 0, "addr_name", "", "state", 0, "coin", 0, "record_id", m.get("record_id"));
            for (JSONObject d : donations) {
                if (d.getIntValue("record_id") == m.getIntValue("record_id")) {
                    JSONObject r = record(d, m.getString("user_id"));
                    for (String k : new String[] {"don_id", "don_name", "addr_id", "addr_name", "state", "coin"}) {
                        v.put(k, r.get(k));
                    }
                }
            }
            return v;
        }
        case "rinkdonateall":
        case "rinkdistanceall":
        case "rinkdonate":
        case "rinkdistance": {
            Collection<JSONObject> who = users.values();
            if (!name.endsWith("all")) {
                JSONObject u = user(p);
                who = new ArrayList<>();
                who.add(u);
                for (String id : friendsOf(u.getString("user_id"))) {
                    who.add(users.get(id));
                }
            }
            final String key = name.startsWith("rinkdonate") ? "don_coin" : "total_distance";
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject u : who) {
                String id = u.getString("user_id");
                int coin = 0, dis = 0;
                for (JSONObject d : donations) {
                    if (d.getIntValue("state") == 1 && (d.getString("user_id").equals(id) || d.getString("friend_id").equals(id))) {
                        coin += d.getIntValue("coin");
                    }
                }
                for (JSONObject r : runs) {
                    if (r.getString("user_id").equals(id)) {
                        dis += r.getIntValue("dis");
                    }
                }
                list.add(obj("user_id", id, "user_name", u.get("user_name"), "realname", u.get("realname"), "icon", u.get("icon"),
                        "don_coin", coin, "total_distance", dis));
            }
            list.sort((a, b) -> b.getIntValue(key) - a.getIntValue(key));
            return page(list, p);
        }
        case "my_icon": {
            JSONObject u = user(p);
            if (!(p.get("icon") instanceof byte[])) {
                throw new Fail("请选择头像");
            }
            u.put("icon", store(u.getString("user_id"), (byte[]) p.get("icon")));
            return u.getString("icon");
        }
        case "contacts": {
            JSONObject u = user(p);
            String id = u.getString("user_id");
            JSONArray list = new JSONArray();
            for (String tel : s(p, "tels").split(",")) {
                JSONObject c = userByTel(tel);
                if (c == null || c == u || friendsOf(id).contains(c.getString("user_id"))) {
                    continue;
                }
                list.add(obj("user_id", c.get("user_id"), "user_name", c.get("user_name"), "tel", c.get("tel"), "icon", c.get("icon")));
                boolean sent = false;
                for (JSONObject m : messages) {
                    sent |= m.getIntValue("type") == 4 && m.getString("user_id").equals(c.getString("user_id"))
                            && m.getString("from").equals(id) && m.getIntValue("isread") == 0;
                }
                if (!sent) {
                    message(c.getString("user_id"), 4, "好友推荐", name(u) + "通过通讯录找到了您，加为好友吧", id, 0);
                }
            }
            return list;
        }
        default:
            throw new Fail("接口不存在");
        }
    }

    private JSONObject home(JSONObject u, String day) {
        String id = u.getString("user_id");
        JSONObject today = new JSONObject();
        int dis = 0, ttl = 0, cal = 0, rn = 0, max = 0, count = 0, donated = 0, involved = 0;
        for (JSONObject r : runs) {
            if (r.getString("user_id").equals(id)) {
                count++;
                dis += r.getIntValue("dis");
                ttl += r.getIntValue("ttl");
                cal += r.getIntValue("cal");
                rn += r.getIntValue("rn");
                max = Math.max(max, r.getIntValue("dis"));
                if (r.getString("date").equals(day)) {
                    today = r;
                }
            }
        }
        for (JSONObject d : donations) {
            if (d.getString("user_id").equals(id) || d.getString("friend_id").equals(id)) {
                involved++;
                donated += d.getIntValue("state") == 1 ? 1 : 0;
            }
        }
        JSONArray medal = new JSONArray();
        for (JSONObject k : medals) {
            String rule = k.getString("rule");
            int num = ("run".equals(rule) ? count : "dis".equals(rule) ? dis : donated) / k.getIntValue("every");
            if (num > 0) {
                medal.add(obj("medal_id", k.get("medal_id"), "medal_name", k.get("medal_name"), "medal_icon", k.get("medal_icon"),
                        "content", k.get("content"), "num", num));
            }
        }
        return obj("dis", today.getIntValue("dis"), "ttl", today.getIntValue("ttl"), "cal", today.getIntValue("cal"),
                "coin", today.getIntValue("coin"), "rn", today.getIntValue("rn"), "grade_level", 1 + dis / 10000,
                "grade_name", "", "grade_icon", "", "total_dis", dis, "total_ttl", ttl, "total_cal", cal,
                "total_coin", u.getIntValue("total_coin"), "total_rn", rn, "total_run", count, "total_donate", involved,
                "max_dis", max, "medal", medal);
    }

    /** A donation as RecordDonateListRs, seen by viewer: friend_id and realname name the other person. */
    private JSONObject record(JSONObject d, String viewer) {
        JSONObject o = object(d.getIntValue("don_id")), a = place(d.getIntValue("addr_id"));
        String other = viewer.equals(d.getString("user_id")) ? d.getString("friend_id") : d.getString("user_id");
        JSONObject ou = users.get(other);
        return obj("record_id", d.get("record_id"), "addr_id", d.get("addr_id"), "addr_name", a.get("addr_name"),
                "don_id", d.get("don_id"), "don_name", o.get("don_name"), "state", d.get("state"), "add_time", d.get("add_time"),
                "zhu", 0, "coin", d.get("coin"), "is_one", d.get("is_one"), "friend_id", ou == null ? 0 : Integer.parseInt(other),
                "realname", ou == null ? "" : ou.get("realname"), "icon", a.get("icon"));
    }

    private static JSONObject userRs(JSONObject u) {
        JSONObject rs = (JSONObject) u.clone();
        rs.remove("password");
        return rs;
    }

    private JSONObject user(Map<String, Object> p) {
        JSONObject u = users.get(s(p, "user_id"));
        if (u == null) {
            throw new Fail("用户不存在");
        }
        return u;
    }

    private JSONObject place(int addrId) {
        return find(places, "addr_id", addrId, "捐赠地点不存在");
    }

    private static JSONObject find(List<JSONObject> list, String key, int value, String failMsg) {
        for (JSONObject o : list) {
            if (o.getIntValue(key) == value) {
                return o;
            }
        }
        throw new Fail(failMsg);
    }

    private Set<String> friendsOf(String id) {
        return friends.computeIfAbsent(id, k -> new LinkedHashSet<>());
    }

    private Set<String> signed(JSONObject act) {
        return signups.computeIfAbsent(act.getIntValue("act_id"), k -> new LinkedHashSet<>());
    }

    private void checkCode(String tel, String code) {
        if (code.isEmpty() || !code.equals(codes.get(tel))) {
            throw new Fail("验证码错误");
        }
    }

    private static void pay(JSONObject u, int coin) {
        if (u.getIntValue("total_coin") < coin) {
            throw new Fail("金币不足");
        }
        u.put("total_coin", u.getIntValue("total_coin") - coin);
    }

    private void message(String to, int type, String title, String content, String from, int recordId) {
        messages.add(obj("mid", nextId++, "user_id", to, "type", type, "title", title, "content", content,
                "add_time", now(), "isread", 0, "from", from, "record_id", recordId));
    }

    private String store(String userId, byte[] bytes) {
        String path = "/uploads/icon/" + userId + "_" + nextId++ + ".png";
        files.put(path, bytes);
        return path;
    }

    private static String name(JSONObject u) {
        return u.getString("user_name").isEmpty() ? u.getString("tel") : u.getString("user_name");
    }

    /** Newest first, by a growing key. */
    private static List<JSONObject> sorted(List<JSONObject> list, String key) {
        List<JSONObject> copy = new ArrayList<>(list);
        copy.sort((a, b) -> a.get(key) instanceof Integer ? b.getIntValue(key) - a.getIntValue(key)
                : b.getString(key).compareTo(a.getString(key)));
        return copy;
    }

    private static JSONObject page(List<JSONObject> list, Map<String, Object> p) {
        int from = Math.min(list.size(), (Math.max(1, n(p, "pageno")) - 1) * PAGE);
        return obj("total", list.size(), "info", new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE))));
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static String s(Map<String, Object> p, String key) {
        Object v = p.get(key);
        return v instanceof String ? (String) v : "";
    }

    private static int n(Map<String, Object> p, String key) {
        return (int) num(s(p, key));
    }

    private static double num(String v) {
        try {
            return v == null || v.trim().isEmpty() ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail("参数错误");
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** Form fields: urlencoded UTF-8 (trailing '&', maybe empty), or multipart with file parts as byte[]. */
    private static Map<String, Object> params(String type, byte[] body) {
        Map<String, Object> p = new HashMap<>();
        if (type != null && type.startsWith("multipart/") && type.contains("boundary=")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher m = PART_NAME.matcher(h < 0 ? "" : part.substring(0, h));
                if (!m.find()) {
                    continue;
                }
                String value = part.substring(h + 4);
                byte[] raw = (value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value)
                        .getBytes(StandardCharsets.ISO_8859_1);
                p.put(m.group(1), part.substring(0, h).contains("filename=") ? raw : new String(raw, StandardCharsets.UTF_8));
            }
            return p;
        }
        for (String kv : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) {
                p.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
            }
        }
        return p;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** A plain 64x64 image of one colour, picked from the path so that different images differ. */
    private static byte[] placeholder(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (path.hashCode() & 0xbfbfbf);
        for (int i = 0; i < 64 * 64; i++) {
            img.setRGB(i % 64, i / 64, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The update file: a small archive standing for the new version's package. */
    private static byte[] apk(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("Stand-in update file " + path + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }
}
