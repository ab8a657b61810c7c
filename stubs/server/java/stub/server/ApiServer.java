/*
 * A stand-in for the app's backend API server, not the real service: it answers every path of
 * RemoteService under /api/ from its own in-memory state (users, SMS codes, tokens, orders,
 * feedback) and from a settings file (stubs/server-settings.json), the update APK under /download/
 * from stubs/download/ and the images that the settings name under /static/ from stubs/static/.
 * SMS codes go to stdout in place of an SMS gateway. It listens on 127.0.0.1 only.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ApiServer {

    public static final int DEFAULT_PORT = 18080;
    /** Placeholder in the settings for the server's own address, e.g. http://localhost:18080. */
    public static final String BASE_PLACEHOLDER = "{base}";
    public static final int ORDER_UNPAID = 2;
    public static final int ORDER_PAID = 3;

    public static final class User {
        public final String uid;
        public final String mobile;
        public volatile String nickName;
        public volatile String headImg = "";

        User(String uid, String mobile) {
            this.uid = uid;
            this.mobile = mobile;
            this.nickName = "用户" + mobile.substring(mobile.length() - 4);
        }
    }

    public static final class Order {
        public final long id;
        public final String uid;
        public final String subject;
        public final String amount;
        public volatile int status;

        Order(long id, String uid, String subject, String amount, int status) {
            this.id = id;
            this.uid = uid;
            this.subject = subject;
            this.amount = amount;
            this.status = status;
        }
    }

    public static final class Feedback {
        public final String uid;
        public final String message;
        public final String contactWay;

        Feedback(String uid, String message, String contactWay) {
            this.uid = uid;
            this.message = message;
            this.contactWay = contactWay;
        }
    }

    /** Answer of one request: HTTP status and JSON body. */
    private static final class Reply {
        final int status;
        final JsonObject body;

        Reply(int status, JsonObject body) {
            this.status = status;
            this.body = body;
        }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final JsonObject settings;
    private final File downloadDir;
    private final File staticDir;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, User> usersByMobile = new LinkedHashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<Long, Order> orders = new LinkedHashMap<>();
    private final List<Feedback> feedback = new ArrayList<>();
    private long nextUid = 10001;
    private long nextOrderId = 1001;

    private ApiServer(int port, File settingsFile) throws IOException {
        String text = new String(Files.readAllBytes(settingsFile.toPath()), StandardCharsets.UTF_8);
        settings = JsonParser.parseString(text).getAsJsonObject();
        downloadDir = new File(settingsFile.getAbsoluteFile().getParentFile(), "download");
        staticDir = new File(settingsFile.getAbsoluteFile().getParentFile(), "static");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::handleApi);
        http.createContext("/download/", exchange ->
                handleFile(exchange, "/download/", downloadDir, "application/vnd.android.package-archive"));
        http.createContext("/static/", exchange -> handleFile(exchange, "/static/", staticDir, "image/png"));
    }

    public static ApiServer start(int port, File settingsFile) throws IOException {
        ApiServer server = new ApiServer(port, settingsFile);
        server.http.start();
        System.out.println("[api] listening on " + server.baseUrl());
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File settings = new File(args.length > 1 ? args[1] : "stubs/server-settings.json");
        start(port, settings);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The server root without a trailing slash, which replaces {base} in the settings. */
    public String rootUrl() {
        return "http://localhost:" + port();
    }

    public String baseUrl() {
        return rootUrl() + "/api/";
    }

    // ---- read access and settings for tests ----

    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public synchronized User user(String mobile) {
        return usersByMobile.get(mobile);
    }

    public synchronized List<Order> orders(String mobile) {
        List<Order> list = new ArrayList<>();
        User user = usersByMobile.get(mobile);
        for (Order order : orders.values()) {
            if (user != null && order.uid.equals(user.uid)) list.add(order);
        }
        return list;
    }

    public synchronized List<Feedback> feedback() {
        return new ArrayList<>(feedback);
    }

    public synchronized void setFlashSwitch(int flashSwitch) {
        settings.getAsJsonObject("configs/flash-screen").addProperty("flashSwitch", flashSwitch);
    }

    /** Sets the story board's images and returns the ones before. */
    public synchronized List<String> setStoryImages(List<String> images) {
        JsonObject board = settings.getAsJsonObject("configs/story-board");
        List<String> before = new ArrayList<>();
        for (JsonElement image : board.getAsJsonArray("storyImgList")) before.add(image.getAsString());
        JsonArray list = new JsonArray();
        for (String image : images) list.add(image);
        board.add("storyImgList", list);
        return before;
    }

    // ---- HTTP ----

    private void handleApi(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath().substring("/api/".length());
            reply = route(exchange.getRequestMethod(), path, query(exchange), exchange);
        } catch (RuntimeException e) {
            reply = new Reply(500, envelope(500, "服务器内部错误: " + e, null));
        }
        send(exchange, reply.status, "application/json;charset=UTF-8", reply.body.toString().getBytes(StandardCharsets.UTF_8),
                reply.status + " code=" + reply.body.get("code") + " " + reply.body.get("msg"));
    }

    private static void handleFile(HttpExchange exchange, String prefix, File dir, String contentType)
            throws IOException {
        String name = exchange.getRequestURI().getPath().substring(prefix.length());
        File file = new File(dir, name);
        if (name.isEmpty() || name.contains("/") || name.contains("..") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            log(exchange, "404");
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        send(exchange, 200, contentType, bytes, "200 " + bytes.length + " bytes");
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes, String outcome)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        log(exchange, outcome);
    }

    private static void log(HttpExchange exchange, String outcome) {
        System.out.println("[api] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + outcome);
    }

    private synchronized Reply route(String method, String path, Map<String, String> query, HttpExchange exchange)
            throws IOException {
        String expected = METHODS.get(path);
        if (expected == null) return new Reply(404, envelope(404, "接口不存在: " + path, null));
        if (!expected.equals(method)) return new Reply(405, envelope(405, "请求方法不支持: " + method, null));
        switch (path) {
            case "configs/flash-screen":
            case "configs/story-board":
            case "configs/about":
            case "configs/share-friend":
            case "configs/update":
                return ok(setting(path));
            case "credit/version/get":
                return ok(setting("configs/update"));
            case "verify/code-sms":
                return sendSms(query.get("mobile"));
            case "verify/login":
                return login(body(exchange));
            default:
                break;
        }
        // Everything else needs a live token.
        String token = token(exchange);
        User user = token == null ? null : usersByToken.get(token);
        if (user == null) return new Reply(401, envelope(401, "登录过期,请重新登录!", null));
        switch (path) {
            case "check_login":
                return ok(new JsonObject());
            case "verify/logout":
                usersByToken.remove(token);
                return ok(new JsonObject());
            case "users/user/profile": {
                JsonObject data = new JsonObject();
                data.addProperty("headImg", user.headImg);
                data.addProperty("mobile", user.mobile);
                data.addProperty("nickName", user.nickName);
                return ok(data);
            }
            case "users/user": {
                String nickName = string(body(exchange), "nickName");
                if (nickName == null || nickName.trim().isEmpty()) return fail(400, "昵称不能为空");
                user.nickName = nickName.trim();
                return ok(new JsonObject());
            }
            case "orders/count":
                return ordersCount(user, query.get("status"));
            case "person-center/feedback": {
                JsonObject body = body(exchange);
                String message = string(body, "message");
                if (message == null || message.trim().isEmpty()) return fail(400, "反馈内容不能为空");
                feedback.add(new Feedback(user.uid, message, string(body, "contactWay")));
                JsonObject data = new JsonObject();
                data.addProperty("result", true);
                return ok(data);
            }
            case "credit/alipay/get_order_str":
                return orderString(user, query.get("orderId"));
            case "credit/order/finish_pay":
                return finishPay(user, query.get("orderId"));
            case "account/refresh_token":
                return refreshToken(user, string(body(exchange), "refreshToken"));
            default:
                return new Reply(404, envelope(404, "接口不存在: " + path, null));
        }
    }

    private static final Map<String, String> METHODS = new HashMap<>();

    static {
        for (String get : new String[]{"configs/update", "credit/version/get", "check_login", "configs/flash-screen",
                "configs/story-board", "configs/about", "orders/count", "verify/code-sms", "users/user/profile",
                "configs/share-friend"}) {
            METHODS.put(get, "GET");
        }
        for (String post : new String[]{"verify/login", "verify/logout", "account/refresh_token", "users/user",
                "person-center/feedback", "credit/alipay/get_order_str", "credit/order/finish_pay"}) {
            METHODS.put(post, "POST");
        }
    }

    // ---- the work ----

    private Reply sendSms(String mobile) {
        if (!isMobile(mobile)) return fail(400, "手机号码格式不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[sms] " + mobile + " code " + code);
        return ok(new JsonObject());
    }

    private Reply login(JsonObject body) {
        String mobile = string(body, "account");
        String password = string(body, "password");
        if (!isMobile(mobile)) return fail(400, "手机号码格式不正确");
        String code = smsCodes.get(mobile);
        if (code == null) return fail(400, "请先获取验证码");
        if (!code.equals(password)) return fail(400, "验证码错误");
        User user = usersByMobile.get(mobile);
        if (user == null) {
            user = new User(String.valueOf(nextUid++), mobile);
            usersByMobile.put(mobile, user);
            // A new user starts with two unpaid orders.
            addOrder(user, "个人信用报告", "19.90");
            addOrder(user, "运营商报告", "9.90");
        }
        String token = newToken(user);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("uid", user.uid);
        data.addProperty("mobile", user.mobile);
        data.addProperty("nickName", user.nickName);
        return ok(data);
    }

    private Reply ordersCount(User user, String status) {
        Integer wanted = null;
        if (status != null && !status.isEmpty()) {
            try {
                wanted = Integer.valueOf(status);
            } catch (NumberFormatException e) {
                return fail(400, "订单状态不正确");
            }
        }
        int count = 0;
        for (Order order : orders.values()) {
            if (order.uid.equals(user.uid) && (wanted == null || order.status == wanted)) count++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", count);
        return ok(data);
    }

    private Reply orderString(User user, String orderId) {
        Order order = findOrder(user, orderId);
        if (order == null) return fail(404, "订单不存在");
        if (order.status == ORDER_PAID) return fail(400, "订单已支付");
        String info = "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + order.id
                + "&subject=" + order.subject + "&total_amount=" + order.amount + "&sign_type=RSA2&sign=stub";
        return ok(new JsonPrimitive(info));
    }

    private Reply finishPay(User user, String orderId) {
        Order order = findOrder(user, orderId);
        if (order == null) return fail(404, "订单不存在");
        order.status = ORDER_PAID;
        return ok(new JsonObject());
    }

    private Reply refreshToken(User user, String refreshToken) {
        if (refreshToken == null || usersByToken.get(refreshToken) != user) return fail(400, "refreshToken无效");
        usersByToken.remove(refreshToken);
        JsonObject data = new JsonObject();
        data.addProperty("token", newToken(user));
        return ok(data);
    }

    private void addOrder(User user, String subject, String amount) {
        long id = nextOrderId++;
        orders.put(id, new Order(id, user.uid, subject, amount, ORDER_UNPAID));
    }

    private Order findOrder(User user, String orderId) {
        try {
            Order order = orderId == null ? null : orders.get(Long.valueOf(orderId));
            return order != null && order.uid.equals(user.uid) ? order : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private String newToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(token, user);
        return token;
    }

    // ---- helpers ----

    private JsonElement setting(String key) {
        JsonElement value = settings.get(key);
        if (value == null) return new JsonObject();
        // The settings name the server's own address by the placeholder.
        return JsonParser.parseString(gson.toJson(value).replace(BASE_PLACEHOLDER, rootUrl()));
    }

    private static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("^1[0-9]{10}$");
    }

    private static String token(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("token");
        if (token == null || token.isEmpty()) token = exchange.getRequestHeaders().getFirst("m-token");
        return token == null || token.isEmpty() ? null : token;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JsonElement json = text.trim().isEmpty() ? null : JsonParser.parseString(text);
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> map = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        if (data != null) json.add("data", data);
        return json;
    }

    private static Reply ok(JsonElement data) {
        return new Reply(200, envelope(200, "ok", data));
    }

    private static Reply fail(int code, String msg) {
        return new Reply(200, envelope(code, msg, null));
    }
}
