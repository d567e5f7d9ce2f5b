// Stand-in for the app's backend: answers the app's requests (POST <base>/api/<path>, JSON body of the
// request class's fields, signed-in user named by the "token" header) with {"res_code":1,"msg":...}
// on success and {"res_code":<negative>,"msg":"<error>"} on failure, working from BackendStore's data
// and the route classes' (channels, channel rooms, users, notices).
package com.alneto.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    // ---- error codes ----
    static final int ERR_BAD_INPUT = -1;        // missing / malformed field
    static final int ERR_WRONG_CODE = -2;       // sign-in code does not match
    static final int ERR_WRONG_PASSWORD = -3;   // password does not match
    static final int ERR_CODE_MISSING = -4;     // no code sent for this phone, or it expired / was used up
    static final int ERR_NO_PASSWORD = -6;      // password login to an account that has none
    static final int ERR_USER_NOT_FOUND = -26;  // no such account / user id
    static final int ERR_NO_SUCH_API = -404;    // unknown path
    static final int ERR_NOT_SIGNED_IN = -993;  // no token, or token unknown / signed out
    static final int ERR_SERVER = -999;         // unexpected failure inside the server

    /** A request failure carrying its res_code and message. */
    static final class ApiError extends RuntimeException {
        final int code;
        ApiError(int code, String message) { super(message); this.code = code; }
    }

    /** One incoming call: its JSON body, token header and the base URL it was reached on. */
    static final class Call {
        final JsonObject body;
        final String token, baseUrl;
        Call(JsonObject body, String token, String baseUrl) { this.body = body; this.token = token; this.baseUrl = baseUrl; }
    }

    interface Handler { Object handle(Call call); }

    /** A reply whose wrapper carries one more top-level field beside res_code and msg. */
    static final class Reply {
        final Object msg;
        final String key;
        final Object value;
        Reply(Object msg, String key, Object value) { this.msg = msg; this.key = key; this.value = value; }
    }

    private final BackendStore store = new BackendStore();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final HttpServer server;
    private final ChannelRoomRoutes room;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stand-in");
        t.setDaemon(true);
        return t;
    });

    private BackendServer(int port) throws IOException {
        routes.put("sms/getAreaCodeList", this::getAreaCodeList);
        routes.put("sms/send", this::sendCode);
        routes.put("v2/user/login", this::login);
        routes.put("v2/yx/getToken", this::getYxToken);
        routes.put("v2/user/setPwd", this::setPassword);
        routes.put("v2/user/setPwdVerifySms", this::verifyCode);
        routes.put("v2/open_screen/getList", this::getScreenList);
        routes.put("user/logout", this::logout);
        NoticeRoutes notices = new NoticeRoutes(store, this::signedIn);
        ChannelRoutes channels = new ChannelRoutes(store, this::signedIn, notices);
        channels.register(routes);
        room = new ChannelRoomRoutes(store, this::signedIn, channels, notices);
        room.register(routes);
        new UserRoutes(store, this::signedIn, channels).register(routes);
        new FriendRoutes(store, this::signedIn, channels).register(routes);
        notices.register(routes);
        ActivityNoticeRoutes activityNotices = new ActivityNoticeRoutes(store, this::signedIn);
        activityNotices.register(routes);
        new WizardRoutes(store, this::signedIn).register(routes);
        new CommunityRoutes(store, this::signedIn, activityNotices).register(routes);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/api/", this::serveApi);
        server.createContext("/static/", this::serveStatic);
        server.createContext("/share/", this::serveShare);
        new OssRoutes(this::signedIn).register(routes, server);
        new PostRoutes(store, this::signedIn, activityNotices, channels).register(routes, server);
        server.setExecutor(executor);
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start backend stand-in on port " + port, e);
        }
    }

    public int getPort() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer backend = start(port);
        System.out.println("http://127.0.0.1:" + backend.getPort() + "/");
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
    }

    // ---- account endpoints ----

    private Object getAreaCodeList(Call call) {
        Map<String, List<Map<String, Object>>> groups = new java.util.TreeMap<>();
        for (BackendStore.AreaCode a : store.areaCodes()) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("area_code_id", a.id);
            bean.put("area_code", a.code);
            bean.put("name", a.name);
            bean.put("index_letter", a.letter);
            bean.put("isHot", a.hot);
            groups.computeIfAbsent(a.letter, k -> new ArrayList<>()).add(bean);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        groups.forEach((letter, data) -> {
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("index_letter", letter);
            group.put("data", data);
            list.add(group);
        });
        return list;
    }

    private Object sendCode(Call call) {
        BackendStore.AreaCode area = area(call, "area_code_id");
        String phone = phone(call, area);
        String code = store.issueCode(area, phone);
        System.out.println("SMS code for " + area.code + " " + phone + ": " + code);
        return "验证码已发送";
    }

    private Object login(Call call) {
        BackendStore.AreaCode area = area(call, "area_code_id");
        String phone = phone(call, area);
        String code = str(call, "code");
        int type = integer(call, "type");
        BackendStore.User user = store.findUser(area, phone);
        if (type == 1) {
            if (code.isEmpty()) throw new ApiError(ERR_BAD_INPUT, "请输入验证码");
            checkCode(area, phone, code);
            if (user == null) user = store.createUser(area, phone);
        } else if (type == 2) {
            if (code.isEmpty()) throw new ApiError(ERR_BAD_INPUT, "请输入密码");
            if (user == null) throw new ApiError(ERR_USER_NOT_FOUND, "该手机号尚未注册");
            if (!user.hasPassword()) throw new ApiError(ERR_NO_PASSWORD, "该账号未设置密码，请使用验证码登录");
            if (!store.passwordMatches(user, code)) throw new ApiError(ERR_WRONG_PASSWORD, "密码错误");
        } else {
            throw new ApiError(ERR_BAD_INPUT, "登录方式无效");
        }
        String umeng = str(call, "umeng_device_token");
        if (!umeng.isEmpty()) store.setDeviceToken(user, umeng);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("token", store.openSession(user));
        bean.put("has_pwd", user.hasPassword() ? 1 : 0);
        return bean;
    }

    private Object getYxToken(Call call) {
        BackendStore.User me = signedIn(call);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("yx_accid", me.accid);
        bean.put("yx_token", me.yxToken);
        return bean;
    }

    private Object setPassword(Call call) {
        BackendStore.User me = signedIn(call);
        String pwd = str(call, "new_pwd");
        if (pwd.isEmpty()) throw new ApiError(ERR_BAD_INPUT, "请输入新密码");
        if (pwd.length() < 6 || pwd.length() > 16) throw new ApiError(ERR_BAD_INPUT, "密码长度应为6-16位");
        if (!pwd.matches("\\S+")) throw new ApiError(ERR_BAD_INPUT, "密码不能包含空格");
        store.setPassword(me, pwd);
        return "密码设置成功";
    }

    private Object verifyCode(Call call) {
        BackendStore.User me = signedIn(call);
        BackendStore.AreaCode area = area(call, "area_code_id");
        String phone = phone(call, area);
        String code = str(call, "sms_code");
        if (code.isEmpty()) throw new ApiError(ERR_BAD_INPUT, "请输入验证码");
        checkCode(area, phone, code);
        // A verified number other than the caller's own is the new number the account moves to.
        if (!store.bindPhone(me, area, phone)) throw new ApiError(ERR_BAD_INPUT, "该手机号已绑定其他账号");
        return "验证成功";
    }

    private Object getScreenList(Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (BackendStore.Screen s : store.screens()) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("screen_id", s.screenId);
            bean.put("title", s.title);
            bean.put("description", s.description);
            bean.put("img_url", call.baseUrl + "static/open_screen_" + s.screenId + ".png");
            bean.put("sort", s.sort);
            list.add(bean);
        }
        return list;
    }

    private Object logout(Call call) {
        signedIn(call);
        store.closeSession(call.token);
        return "已退出登录";
    }

    // ---- input checks ----

    private BackendStore.User signedIn(Call call) {
        if (call.token == null || call.token.isEmpty()) throw new ApiError(ERR_NOT_SIGNED_IN, "请先登录");
        BackendStore.User user = store.sessionUser(call.token);
        if (user == null) throw new ApiError(ERR_NOT_SIGNED_IN, "登录已失效，请重新登录");
        return user;
    }

    private BackendStore.AreaCode area(Call call, String key) {
        String value = str(call, key);
        if (value.isEmpty()) throw new ApiError(ERR_BAD_INPUT, "请选择国家或地区");
        BackendStore.AreaCode area = store.findArea(value);
        if (area == null) throw new ApiError(ERR_BAD_INPUT, "不支持的国家或地区");
        return area;
    }

    private String phone(Call call, BackendStore.AreaCode area) {
        String phone = str(call, "phone").replace(" ", "").replace("-", "");
        if (phone.isEmpty()) throw new ApiError(ERR_BAD_INPUT, "请输入手机号");
        if (!area.phonePattern.matcher(phone).matches()) throw new ApiError(ERR_BAD_INPUT, "手机号格式不正确");
        return phone;
    }

    private void checkCode(BackendStore.AreaCode area, String phone, String code) {
        switch (store.checkCode(area, phone, code)) {
            case OK: return;
            case WRONG: throw new ApiError(ERR_WRONG_CODE, "验证码错误");
            case EXPIRED: throw new ApiError(ERR_CODE_MISSING, "验证码已过期，请重新获取");
            default: throw new ApiError(ERR_CODE_MISSING, "请先获取验证码");
        }
    }

    static String str(Call call, String key) {
        JsonElement e = call.body.get(key);
        if (e == null || e.isJsonNull()) return "";
        if (!e.isJsonPrimitive()) throw new ApiError(ERR_BAD_INPUT, "参数格式错误: " + key);
        return e.getAsString().trim();
    }

    static int integer(Call call, String key) {
        JsonElement e = call.body.get(key);
        if (e == null || e.isJsonNull()) return 0;
        try {
            JsonPrimitive p = e.getAsJsonPrimitive();
            return p.isNumber() ? p.getAsInt() : Integer.parseInt(p.getAsString().trim());
        } catch (RuntimeException ex) {
            throw new ApiError(ERR_BAD_INPUT, "参数格式错误: " + key);
        }
    }

    // ---- HTTP plumbing ----

    private void serveApi(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/api/".length());
        int res;
        Object msg;
        try {
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) throw new ApiError(ERR_BAD_INPUT, "请使用POST请求");
            Handler handler = routes.get(path);
            if (handler == null) throw new ApiError(ERR_NO_SUCH_API, "接口不存在: " + path);
            String raw = readBody(ex.getRequestBody());
            JsonObject body;
            try {
                JsonElement parsed = raw.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(raw);
                if (!parsed.isJsonObject()) throw new ApiError(ERR_BAD_INPUT, "请求体必须是JSON对象");
                body = parsed.getAsJsonObject();
            } catch (com.google.gson.JsonParseException e) {
                throw new ApiError(ERR_BAD_INPUT, "请求体不是有效的JSON");
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String baseUrl = "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/";
            msg = handler.handle(new Call(body, ex.getRequestHeaders().getFirst("token"), baseUrl));
            res = 1;
        } catch (ApiError e) {
            res = e.code;
            msg = e.getMessage();
        } catch (RuntimeException e) {
            e.printStackTrace();
            res = ERR_SERVER;
            msg = "服务器内部错误";
        }
        System.out.println("POST /api/" + path + " -> " + res);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("res_code", res);
        if (msg instanceof Reply) {
            reply.put(((Reply) msg).key, ((Reply) msg).value);
            msg = ((Reply) msg).msg;
        }
        reply.put("msg", msg);
        send(ex, res == ERR_NO_SUCH_API ? 404 : 200, "application/json; charset=utf-8",
                gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** Serves the images named in replies: intro screens and the images the route classes add, each a plain colour. */
    private void serveStatic(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/static/".length());
        BackendStore.Image image = store.findImage(name);
        if (image == null && name.matches("open_screen_\\d{1,9}\\.png")) {
            BackendStore.Screen screen = store.findScreen(Integer.parseInt(name.replaceAll("\\D", "")));
            if (screen != null) image = new BackendStore.Image(name, screen.color, 360, 640);
        }
        if (image == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage img = new BufferedImage(image.width, image.height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(image.color));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    /** Serves the page a channel share link opens (see ChannelRoomRoutes.sharePage). */
    private void serveShare(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        String page = room.sharePage(ex.getRequestURI().getPath().substring(1), "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/");
        if (page == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String readBody(InputStream in) throws IOException {
        try (InputStream body = in) {
            return new String(body.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
