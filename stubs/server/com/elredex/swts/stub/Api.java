// Stand-in for the app's server: every endpoint of the app, computed from the in-memory store.
package com.elredex.swts.stub;

import com.elredex.swts.stub.Store.Comment;
import com.elredex.swts.stub.Store.Complaint;
import com.elredex.swts.stub.Store.Follow;
import com.elredex.swts.stub.Store.Message;
import com.elredex.swts.stub.Store.Report;
import com.elredex.swts.stub.Store.Target;
import com.elredex.swts.stub.Store.User;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

class Api {
    static final String BASE2 = "http://localhost:" + StubServer.PORT + "/uploads/";
    /** Last SMS code by mobile. */
    static final Map<String, String> SMS = new ConcurrentHashMap<>();
    private static final Map<String, Object> LOGIN = fail("请先登录");
    private final Store st;
    private final Map<String, Set<String>> forms = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final SecureRandom rnd = new SecureRandom();
    private int uploads;

    Api(Store st) {
        this.st = st;
    }

    Object route(String path, StubServer.Req r) {
        Map<String, String> p = r.p;
        switch (path) {
            case "/user/token": return token();
            case "/user/sms": return sms(p);
            case "/user/login": return login(p);
            case "/user/third": return third(p);
            case "/user/userinfo": return userInfo(p);
            case "/user/bind": return bind(p);
            case "/user/bindphone": return bindPhone(p);
            case "/api/home": return home(p);
            case "/api/report": return report(p);
            case "/api/article": return article(p);
            case "/api/complaint/list": return list(p);
            case "/api/complaint/add": return add(p);
            case "/api/complaint/detail": return detail(p, true);
            case "/api/complaint/show": return detail(p, false);
            case "/api/complaint/follow": return follow(p);
            case "/api/target/search": return search(p);
            case "/api/upload": return upload(r);
            case "/api/message": return messages(p);
            case "/api/message/status": return messageStatus(p);
            case "/api/comment": return comments(p);
            default:
                if (path.startsWith("/uploads/")) {
                    byte[] b = st.files.get(path.substring("/uploads/".length()));
                    return b == null ? new StubServer.Raw(404, "text/plain; charset=utf-8", "not found".getBytes(UTF_8))
                            : new StubServer.Raw(200, path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif" : "image/jpeg", b);
                }
                return new StubServer.Raw(404, StubServer.JSON, StubServer.GSON.toJson(fail("接口不存在")).getBytes(UTF_8));
        }
    }

    // ---- helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String msg, Object data) {
        return m("code", 1, "msg", msg, "data", data);
    }

    static Map<String, Object> fail(String msg) {
        return m("code", 0, "msg", msg);
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    /** One page of a list; page is 1-based, the size key holds the page size ("" = 10). */
    private static <T> List<T> page(List<T> all, Map<String, String> p, String sizeKey) {
        int size = num(p.get(sizeKey), 10);
        size = size > 0 ? size : 10;
        int from = Math.min(all.size(), Math.max(0, (num(p.get("page"), 1) - 1) * size));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static String url(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : BASE2 + path;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private String rid() {
        return Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong());
    }

    private User me(Map<String, String> p) {
        Integer id = sessions.get(str(p, "token"));
        return id == null ? null : st.user(id);
    }

    private boolean formOk(Map<String, String> p) {
        Set<String> s = forms.get(str(p, "ssid"));
        return s != null && s.contains(str(p, "__token__"));
    }

    private boolean smsOk(Map<String, String> p) {
        String code = SMS.get(str(p, "mobile"));
        return code != null && code.equals(str(p, "captcha"));
    }

    private String session(User u) {
        String t = rid();
        sessions.put(t, u.id);
        return t;
    }

    private User byMobile(String mobile) {
        return st.users.stream().filter(u -> u.mobile.equals(mobile)).findFirst().orElse(null);
    }

    private User byOpenid(String type, String openid) {
        return st.users.stream().filter(u -> openid.equals(openid(u, type))).findFirst().orElse(null);
    }

    private static String openid(User u, String type) {
        return "qq".equals(type) ? u.qq : "weibo".equals(type) ? u.weibo : "wechat".equals(type) ? u.wechat : null;
    }

    private static void setOpenid(User u, String type, String openid) {
        if ("qq".equals(type)) {
            u.qq = openid;
        } else if ("weibo".equals(type)) {
            u.weibo = openid;
        } else {
            u.wechat = openid;
        }
    }

    private User newUser(String mobile, String nickname, String avatar) {
        User u = new User();
        u.id = st.users.stream().mapToInt(o -> o.id).max().orElse(0) + 1;
        u.mobile = mobile;
        u.nickname = nickname;
        u.avatar = avatar;
        st.users.add(u);
        return u;
    }

    // ---- user/

    private Object token() {
        String ssid = rid(), token = rid();
        forms.put(ssid, new HashSet<>(Collections.singleton(token)));
        return ok("获取成功", m("token", token, "ssid", ssid));
    }

    private Object sms(Map<String, String> p) {
        String mobile = str(p, "mobile");
        if (!formOk(p)) return fail("表单已过期，请刷新后重试");
        if (!mobile.matches("1\\d{10}")) return fail("手机号格式错误");
        String code = String.format("%04d", rnd.nextInt(10000));
        SMS.put(mobile, code);
        System.out.println("SMS " + mobile + ": " + code);
        String token = rid();
        forms.get(str(p, "ssid")).add(token);
        return ok("发送成功", m("token", token));
    }

    private Object login(Map<String, String> p) {
        if (!formOk(p)) return fail("表单已过期，请刷新后重试");
        if (!smsOk(p)) return fail("验证码错误");
        String mobile = str(p, "mobile");
        User u = byMobile(mobile);
        if (u == null) u = newUser(mobile, "用户" + mobile.substring(mobile.length() - 4), "");
        u.lasttype = "";
        return ok("登录成功", m("token", session(u)));
    }

    private Object third(Map<String, String> p) {
        if (!formOk(p)) return fail("表单已过期，请刷新后重试");
        String type = str(p, "type"), openid = str(p, "unicode");
        if (openid(new User(), type) == null || openid.isEmpty()) return fail("登录失败");
        User u = byOpenid(type, openid);
        if (u == null) {
            String nick = str(p, "nickname");
            u = newUser("", nick.isEmpty() ? "用户" + openid.substring(Math.max(0, openid.length() - 4)) : nick, str(p, "avatar"));
            setOpenid(u, type, openid);
        }
        u.lasttype = type;
        return ok("登录成功", m("token", session(u), "type", type));
    }

    private Object userInfo(Map<String, String> p) {
        User u = me(p);
        if (u == null) return LOGIN;
        return ok("获取成功", m("id", u.id, "nickname", u.nickname, "avatar", url(u.avatar), "mobile", u.mobile,
                "lasttype", u.lasttype, "qq", u.qq, "wechat", u.wechat, "weibo", u.weibo));
    }

    private Object bind(Map<String, String> p) {
        User u = me(p);
        String type = str(p, "type"), openid = str(p, "openid");
        if (u == null) return LOGIN;
        if (openid(u, type) == null || openid.isEmpty()) return fail("绑定失败");
        User other = byOpenid(type, openid);
        if (other != null && other != u) return fail("该账号已绑定其他用户");
        setOpenid(u, type, openid);
        return m("code", 1, "msg", "绑定成功");
    }

    private Object bindPhone(Map<String, String> p) {
        User u = me(p);
        if (u == null) return LOGIN;
        if (!formOk(p)) return fail("表单已过期，请刷新后重试");
        if (!smsOk(p)) return fail("验证码错误");
        User other = byMobile(str(p, "mobile"));
        if (other != null && other != u) return fail("该手机号已绑定其他用户");
        u.mobile = str(p, "mobile");
        return ok("update".equals(str(p, "save")) ? "修改成功" : "绑定成功", m("token", session(u)));
    }

    // ---- api/ home and reports

    private Object home(Map<String, String> p) {
        int type = num(p.get("type"), 2);
        List<Complaint> all = st.complaints.stream().filter(c -> c.status >= 1 && c.status <= 4 && (type < 3 || c.status == type)).collect(Collectors.toList());
        Comparator<Complaint> byTime = Comparator.comparing((Complaint c) -> c.time).thenComparing(c -> c.id);
        all.sort((type == 1 ? Comparator.comparing((Complaint c) -> c.comments.size()).thenComparing(byTime) : byTime).reversed());
        List<Object> data = new ArrayList<>();
        for (Complaint c : page(all, p, "num")) {
            data.add(m("id", c.id, "nickname", c.nm ? "匿名" : st.user(c.user).nickname, "isan", c.nm ? "1" : "2",
                    "ishidden1", c.hide_img ? "-1" : "1", "ishidden2", c.hide_nr ? "-1" : "1", "content", c.hide_nr ? "" : c.content,
                    "bgstatus", "" + c.status, "publishtime", c.time, "title", c.title, "target", c.target, "ask", c.claim));
        }
        return m("code", "1", "msg", "获取成功", "data", data);
    }

    private Object report(Map<String, String> p) {
        int channel = num(p.get("channel_id"), 0);
        List<Report> all = st.reports.stream().filter(r -> r.channel == channel).collect(Collectors.toList());
        all.sort(Comparator.comparing((Report r) -> r.time).thenComparing(r -> r.id).reversed());
        List<Object> data = new ArrayList<>();
        for (Report r : page(all, p, "num")) {
            data.add(m("id", r.id, "title", r.title, "source", r.source, "inputtime", r.time, "thumb", r.thumb));
        }
        return m("code", "1", "msg", "获取成功", "data", data);
    }

    private Object article(Map<String, String> p) {
        int id = num(p.get("id"), 0), channel = num(p.get("channel"), 0);
        Report found = null;
        for (Report r : st.reports) {
            if (r.id == id && (channel == 0 || r.channel == channel)) found = r;
        }
        String body = found == null ? "<h1>文章不存在</h1>"
                : "<h1>" + esc(found.title) + "</h1><p>" + esc(found.source + " " + found.time) + "</p><p>"
                + esc(found.content).replace("\n", "</p><p>") + "</p>";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + (found == null ? "" : esc(found.title))
                + "</title></head><body>" + body + "</body></html>";
        return new StubServer.Raw(found == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- api/complaint, target, upload

    private Object list(Map<String, String> p) {
        User u = me(p);
        if (u == null) return LOGIN;
        String type = str(p, "type");
        List<Complaint> all = st.complaints.stream().filter(c -> c.user == u.id && (type.isEmpty() || type.equals("" + c.status))).collect(Collectors.toList());
        all.sort(Comparator.comparing((Complaint c) -> c.time).thenComparing(c -> c.id).reversed());
        List<Object> tousu = new ArrayList<>();
        for (Complaint c : page(all, p, "size")) {
            tousu.add(m("id", c.id, "ts_type", "" + c.status, "inputtime", c.time, "title", c.title,
                    "description", c.content, "obj", c.target, "claim", c.claim));
        }
        return ok("获取成功", m("tousu", tousu));
    }

    private Object add(Map<String, String> p) {
        User u = me(p);
        if (u == null) return LOGIN;
        if (str(p, "title").isEmpty() || str(p, "content").isEmpty()) return fail("请填写投诉标题和内容");
        Complaint c = new Complaint();
        c.id = st.complaints.stream().mapToInt(o -> o.id).max().orElse(0) + 1;
        c.user = u.id;
        c.target_id = num(p.get("target_id"), 0);
        c.target = str(p, "obj");
        for (Target t : st.targets) {
            if (t.id == c.target_id) c.target = t.name;
        }
        c.title = str(p, "title");
        c.content = str(p, "content");
        c.amount = str(p, "amount");
        c.claim = str(p, "claim");
        c.single = str(p, "single");
        c.pro = str(p, "pro");
        for (String img : str(p, "imageArray").split(",")) {
            img = img.trim();
            c.imgs.add(img.startsWith(BASE2) ? img.substring(BASE2.length()) : img);
        }
        c.nm = "1".equals(str(p, "nm"));
        c.hide_nr = "1".equals(str(p, "hide_nr"));
        c.hide_img = "1".equals(str(p, "hide_img"));
        c.status = 2;
        c.time = now();
        st.complaints.add(c);
        return ok("提交成功", m("id", c.id));
    }

    /** own: detail of the user's own complaint (full image urls); otherwise the public view (relative paths). */
    private Object detail(Map<String, String> p, boolean own) {
        Complaint c = st.complaint(num(p.get("id"), 0));
        if (own) {
            User u = me(p);
            if (u == null) return LOGIN;
            if (c != null && c.user != u.id) c = null;
        } else if (c != null && (c.status < 1 || c.status > 4)) c = null;
        if (c == null) return m("code", "0", "msg", "投诉不存在");
        boolean anon = !own && c.nm;
        User owner = st.user(c.user);
        List<String> imgs = new ArrayList<>();
        if (own || !c.hide_img) {
            for (String i : c.imgs) {
                imgs.add(own && !i.isEmpty() ? BASE2 + i : i);
            }
        }
        List<Object> follows = new ArrayList<>();
        for (Follow f : c.follow) {
            User w = f.user > 0 ? st.user(f.user) : null;
            follows.add(m("avatar", w == null ? url(f.avatar) : anon ? "" : url(w.avatar),
                    "nickname", w == null ? f.nickname : anon ? "匿名" : w.nickname, "createtime", f.time, "content", f.content));
        }
        List<Object> comments = new ArrayList<>();
        for (Comment k : c.comments) {
            User w = st.user(k.user);
            comments.add(m("avatar", url(w.avatar), "nickname", w.nickname, "createtime", k.time, "content", k.content));
        }
        return m("code", "1", "msg", "获取成功", "data", Collections.singletonList(m("id", c.id,
                "avatar", anon ? "" : url(owner.avatar), "nickname", anon ? "匿名" : owner.nickname, "title", c.title,
                "content", !own && c.hide_nr ? "" : c.content, "ishidden2", c.hide_nr ? "1" : "2", "imgs", imgs,
                "bgstatus", "" + c.status, "number", c.single, "money", c.amount, "target", c.target, "problem", c.pro,
                "ask", c.claim, "followcontent", follows, "usercomments", comments)));
    }

    private Object follow(Map<String, String> p) {
        User u = me(p);
        if (u == null) return LOGIN;
        Complaint c = st.complaint(num(p.get("id"), 0));
        if (c == null || c.user != u.id) return fail("投诉不存在");
        if (str(p, "content").isEmpty()) return fail("请输入补充内容");
        Follow f = new Follow();
        f.user = u.id;
        f.time = now();
        f.content = str(p, "content");
        c.follow.add(f);
        return m("code", 1, "msg", "提交成功");
    }

    private Object search(Map<String, String> p) {
        String key = str(p, "keyword");
        List<Object> data = new ArrayList<>();
        for (Target t : st.targets) {
            if (t.name.contains(key)) data.add(m("id", "" + t.id, "name", t.name));
        }
        return ok("获取成功", data);
    }

    private Object upload(StubServer.Req r) {
        if (r.file == null || r.file.length == 0) return fail("请选择图片");
        int dot = r.fileName.lastIndexOf('.');
        String ext = dot >= 0 ? r.fileName.substring(dot).toLowerCase().replaceAll("[^.a-z0-9]", "") : ".jpg";
        String path = "upload/" + (++uploads) + ext;
        st.files.put(path, r.file);
        return ok("上传成功", m("url", BASE2 + path));
    }

    // ---- api/message, comment

    private Object messages(Map<String, String> p) {
        User u = me(p);
        if (u == null) return LOGIN;
        List<Message> all = st.messages.stream().filter(msg -> msg.user == u.id).collect(Collectors.toList());
        all.sort(Comparator.comparing((Message x) -> x.time).thenComparing(x -> x.id).reversed());
        List<Object> data = new ArrayList<>();
        for (Message msg : page(all, p, "size")) {
            data.add(m("id", msg.id, "title", msg.title, "content", msg.content, "inputtime", msg.time, "status", "" + msg.status));
        }
        return ok("获取成功", m("message", data));
    }

    private Object messageStatus(Map<String, String> p) {
        User u = me(p);
        if (u == null) return LOGIN;
        for (Message msg : st.messages) {
            if (msg.id == num(p.get("id"), 0) && msg.user == u.id) {
                msg.status = 1;
                return m("code", 1, "msg", "已读");
            }
        }
        return fail("消息不存在");
    }

    private Object comments(Map<String, String> p) {
        User u = me(p);
        if (u == null) return LOGIN;
        List<Map<String, Object>> all = new ArrayList<>();
        for (Complaint c : st.complaints) {
            for (Comment k : c.comments) {
                if (k.user == u.id) all.add(m("id", k.id, "title", c.title, "content", k.content, "inputtime", k.time));
            }
        }
        all.sort(Comparator.comparing((Map<String, Object> x) -> (String) x.get("inputtime")).reversed());
        return ok("获取成功", m("comment", page(all, p, "size")));
    }
}
