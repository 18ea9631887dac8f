/*
 * Stand-in for the app's API server and SMS gateway (not available here). The app reaches it
 * through the JVM proxy settings (http.proxyHost/Port for http://, https.proxyHost/Port for
 * https://, whose tunnels end at this server's TLS side: see Proxy), so one loopback server
 * answers for every host the app names. It keeps its data in memory and answers the envelope
 * {code, msg, data} that JsonParse reads: 200 on success, -300 for an unbound third-party
 * account, 0 for any other failure.
 */
package com.lanletix.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Answers the app's API calls and file requests from in-memory state behind one local proxy. start
 * opens a plain and a TLS listener on free loopback ports, both routed to handle, and puts Proxy
 * in front on the requested port. handle sends paths ending in index.php to dispatch by their
 * "c/a" route and all other paths to serveFile. dispatch, upload, smsCode and takePushes are
 * synchronized on this object, so requests from the four worker threads shared by both listeners
 * enter them one at a time. Replies are built by ok, fail and reply, and list turns an empty array
 * into a failure.
 */
public class ApiServer {
    /**
     * Values of the envelope's code field; checkThirdParty sends NEED_REGISTER when no account is
     * bound to the given type and openid.
     */
    static final int OK = 200;
    static final int FAIL = 0;
    static final int NEED_REGISTER = -300;

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private HttpServer server;
    private HttpsServer secure;
    /**
     * These are null until start runs, so stop and useAsProxy must be called after start.
     */
    private Proxy proxy;

    /** phone -> the last SMS code sent to it. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /**
     * User records by id in creation order, each holding its password and sign; publicUser strips
     * those two for any other viewer.
     */
    final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    /** "type:openid" -> user id. */
    final Map<String, Integer> thirdParty = new HashMap<>();
    public final List<String> feedbacks = new ArrayList<>();
    /** API calls that came over plain HTTP, where what they carry can be read on the way. */
    public final List<String> clearApiCalls = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Uploaded files by key, served again at any host under "/key". */
    public final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Groups and Feeds both get this server when they are built; dispatch also hands groups into
     * several Feeds calls.
     */
    final Groups groups = new Groups(this);
    public final Feeds feeds = new Feeds(this);
    /** Pushed messages not yet delivered: {alias, content}. */
    final List<String[]> pushes = new ArrayList<>();
    /**
     * User-made categories by id, each carrying uid, type and a deleted flag. Ids 0 and -1 are
     * never stored here, because nextCategoryId starts at 1 and listCategories adds those two
     * entries itself.
     */
    final Map<Integer, JsonObject> categories = new LinkedHashMap<>();
    /**
     * These counters only grow, so register and addCategory never hand out the same id twice.
     */
    private int nextUserId = 1;
    private int nextCategoryId = 1;

    public static void main(String[] args) throws IOException {
        // The port comes from the first argument, or 8899 when there is none.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8899;
        new ApiServer().start(port);
        System.out.println("stand-in server on 127.0.0.1:" + port);
    }

    /** Listens on the port (0: any free one) as the proxy for every host; returns the port. */
    public synchronized int start(int port) throws IOException {
        // A single pool of four threads serves both listeners, so at most four requests are
        // handled at once across HTTP and HTTPS together.
        java.util.concurrent.ExecutorService threads = Executors.newFixedThreadPool(4);
        // Both inner listeners take a free loopback port; only Proxy listens on the requested
        // port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(threads);
        server.start();
        secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        try {
            // Checked exceptions from building the TLS context are wrapped, so start only ever
            // throws IOException.
            secure.setHttpsConfigurator(new HttpsConfigurator(Proxy.tls()));
        } catch (Exception e) {
            throw new IOException(e);
        }
        secure.createContext("/", this::handle);
        secure.setExecutor(threads);
        secure.start();
        // Proxy is given both inner ports: plain proxy requests go to server, and https tunnels
        // end at secure.
        proxy = new Proxy(port, server.getAddress().getPort(), secure.getAddress().getPort());
        return proxy.port();
    }

    public void stop() throws IOException {
        proxy.stop();
        // A delay of 0 closes each listener at once, without waiting for exchanges still in
        // progress.
        server.stop(0);
        secure.stop(0);
    }

    /**
     * Points this JVM's HTTP clients at the server, as the proxy for every host, and has them
     * trust its certificate.
     */
    public void useAsProxy() {
        // These are JVM-wide system properties, so they affect every connection made afterwards in
        // this process that reads them.
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(proxy.port()));
        }
        // The trust store is replaced, not extended, so default SSL connections trust only what
        // Proxy's key store holds. The default SSL context reads these properties once, so this
        // has to run before anything in the JVM creates it.
        System.setProperty("javax.net.ssl.trustStore", Proxy.KEY_STORE.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", Proxy.PASSWORD);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            // Query parameters come first; for a form-encoded POST the body's parameters are
            // merged in over them, so a body value wins on a repeated key.
            Map<String, String> params = parse(uri.getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            // String.valueOf turns a missing header into the text "null", so the startsWith checks
            // below never meet a null.
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if ("POST".equals(exchange.getRequestMethod()) && contentType.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
            }
            // Any path ending in index.php counts as an API call, whatever the host; for example
            // /api/index.php?c=user&a=sign is routed as "user/sign".
            if (!uri.getPath().endsWith("index.php")) {
                serveFile(exchange, uri, body, contentType);
                return;
            }
            // Calls that did not arrive through the TLS listener are recorded with their full URI,
            // query included.
            if (!(exchange instanceof HttpsExchange)) {
                clearApiCalls.add(uri.toString());
            }
            // A missing c or a puts "null" into the route, which falls to dispatch's default
            // failure. API replies always use HTTP 200; success or failure is carried in the code
            // field.
            JsonObject reply = dispatch(params.get("c") + "/" + params.get("a"), params);
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Parameters arrive as flat keys such as data[account]. An id that is missing or not a number
     * becomes -1, which matches no stored record.
     */
    public synchronized JsonObject dispatch(String route, Map<String, String> p) {
        switch (route) {
            case "token/null":
                return uploadToken();
            case "token/sms":
                return sms(p.get("data[phone]"));
            case "user/auth":
                return register(p);
            case "user/sign":
                return login(p.get("data[account]"), p.get("data[password]"));
            case "user/find":
                return findPassword(p);
            case "user/info":
                return userInfo(p);
            case "user/modify":
                return modify(p);
            case "user/thirdplatform":
                return checkThirdParty(p);
            case "user/bind":
                return bind(p);
            case "user/modifypwd":
                return modifyPassword(p);
            case "user/openid": {
                JsonObject user = users.get(parseInt(p.get("uid"), -1));
                // The openid is "shelf" followed by the user's id, so uid 7 gives "shelf7".
                return user == null ? fail("用户不存在") : ok("", new com.google.gson.JsonPrimitive("shelf" + user.get("id").getAsInt()));
            }
            case "feed/listcategory":
                // A missing or non-numeric type defaults to 1, personal categories.
                return listCategories(parseInt(p.get("uid"), -1), parseInt(p.get("type"), 1));
            case "feed/category":
                return addCategory(p);
            case "feed/editcat":
                return editCategory(p, null);
            case "feed/cat":
                return editCategory(p, p.get("data[action]"));
            case "user/creategroup":
                return groups.create(p);
            case "user/listgroup":
                return groups.list(parseInt(p.get("uid"), -1));
            case "user/detailgroup":
                return groups.detail(parseInt(p.get("gid"), -1), parseInt(p.get("uid"), -1));
            case "user/search": {
                String keyword = p.get("keyword") == null ? "" : p.get("keyword");
                int uid = parseInt(p.get("uid"), -1);
                // type "1" searches groups; any other or missing type searches feeds. A missing
                // keyword becomes the empty string.
                return "1".equals(p.get("type")) ? groups.search(keyword, uid) : feeds.search(keyword, uid);
            }
            case "relation/request":
                return feeds.requestList(parseInt(p.get("uid"), -1), groups);
            case "relation/requestgroup":
                return groups.requestJoin(p);
            case "user/addmember":
                return groups.addMembers(p);
            case "user/groupmember":
                return groups.memberList(parseInt(p.get("gid"), -1));
            case "user/setgroup":
                return groups.set(p);
            case "user/kick":
                return groups.kick(p);
            case "user/exitgroup":
                return groups.exit(p);
            case "user/delgroup":
                return groups.delete(p);
            case "user/feedback":
                return feedback(p);
            case "relation/follow":
                return feeds.follow(p);
            case "user/nearbyuser":
                // A missing or non-numeric coordinate or distance throws here, so the client gets
                // handle's 500 reply instead of an envelope.
                return feeds.nearby(Double.parseDouble(p.get("longitude")), Double.parseDouble(p.get("latitude")),
                        Double.parseDouble(p.get("distance")), parseInt(p.get("uid"), -1));
            case "relation/followlist":
                return feeds.followList(parseInt(p.get("uid"), -1));
            case "feed/postfeed":
            case "feed/editfeed":
                return feeds.post(p);
            case "feed/list":
                return feeds.list(p, groups);
            case "feed/del":
                return feeds.delete(p);
            case "feed/thumbup":
                return feeds.thumbup(p);
            case "feed/listthumbup":
                return list(feeds.likers(parseInt(p.get("sid"), -1), -1));
            case "feed/comment":
                return feeds.comment(p);
            case "feed/commentlist":
                // Pages start at 1: a missing page defaults to 1, and 0 or a negative page is
                // raised to 1.
                return feeds.commentList(parseInt(p.get("sid"), -1), Math.max(parseInt(p.get("page"), 1), 1), -1);
            case "feed/detailinfo": {
                JsonObject feed = feeds.feeds.get(parseInt(p.get("sid"), -1));
                return feed == null ? fail("时光不存在") : ok("", feeds.feed(feed, -1));
            }
            case "feed/feedpub":
            case "feed/feedset":
                return feeds.openState(parseInt(p.get("id"), -1), groups);
            case "feed/favoriate":
                return feeds.favorites(parseInt(p.get("uid"), -1), Math.max(parseInt(p.get("page"), 1), 1), groups);
            case "feed/commentmsg":
                return feeds.commentMessages(parseInt(p.get("uid"), -1), Math.max(parseInt(p.get("page"), 1), 1));
            default:
                return fail("未知接口 " + route);
        }
    }

    /**
     * A Qiniu-style upload token, "accessKey:sign:base64url(policy)", as the upload SDK reads it.
     */
    private JsonObject uploadToken() {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", "tinyhour");
        // The deadline is one hour from now in epoch seconds; upload rejects the token after it.
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = java.util.Base64.getUrlEncoder().encodeToString(gson.toJson(policy).getBytes(StandardCharsets.UTF_8));
        String token = "standin:" + UUID.randomUUID().toString().replace("-", "") + ":" + encoded;
        // ok takes a JsonElement, so the token string replaces the null data afterwards through
        // addProperty.
        JsonObject reply = ok("", null);
        reply.addProperty("data", token);
        return reply;
    }

    // ---- users ----

    private JsonObject sms(String phone) {
        // Accepts 11 digits starting with 1 whose second digit is 3 to 9, for example 13800000000.
        // Anything else fails, and no code is stored for it.
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
            return fail("手机号格式不正确");
        }
        // The code is zero-padded to six digits, so 42 becomes "000042". A new request replaces
        // the phone's earlier code.
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return ok("验证码已发送", null);
    }

    /** The last code sent to the phone, as the phone would show it. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private boolean checkCode(String phone, String code) {
        // A null code never matches. A phone with no code sent gives null from the map, which a
        // non-null code never equals.
        return code != null && code.equals(smsCodes.get(phone));
    }

    JsonObject findUserByAccount(String account) {
        for (JsonObject user : users.values()) {
            // The stored account is a number, so it is compared through its string form:
            // "13800000000" matches, but a form with a leading zero or a plus sign never does.
            if (user.get("account").getAsString().equals(account)) {
                return user;
            }
        }
        return null;
    }

    private JsonObject register(Map<String, String> p) {
        String account = p.get("data[account]");
        // The SMS code is checked before the duplicate and length checks, so a wrong code fails
        // first even for a number that is already registered.
        if (!checkCode(account, p.get("data[code]"))) {
            return fail("验证码错误");
        }
        if (findUserByAccount(account) != null) {
            return fail("该手机号已注册");
        }
        String password = p.get("data[password]");
        if (password == null || password.length() < 6) {
            return fail("密码长度不正确");
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", nextUserId++);
        // parseLong cannot fail here: the code check passed, and sms only stores codes for numbers
        // that match its pattern.
        user.addProperty("account", Long.parseLong(account));
        user.addProperty("phone", account);
        user.addProperty("password", password);
        // nickName defaults to the account, and gender to 1 when it is missing or bad. A missing
        // avatar is stored as JSON null.
        user.addProperty("nickName", p.containsKey("data[nickName]") ? p.get("data[nickName]") : account);
        user.addProperty("gender", parseInt(p.get("data[gender]"), 1));
        user.addProperty("avatar", p.get("data[avatar]"));
        user.addProperty("signature", "");
        user.addProperty("area", "");
        // sign is the value modify requires; nothing in this class changes it after registration.
        user.addProperty("sign", UUID.randomUUID().toString());
        users.put(user.get("id").getAsInt(), user);
        // The code is used up, so registering again with the same code fails the code check.
        smsCodes.remove(account);
        return ok("注册成功", publicUser(user, user.get("id").getAsInt()));
    }

    private JsonObject login(String account, String password) {
        JsonObject user = account == null ? null : findUserByAccount(account);
        if (user == null) {
            return fail("账号不存在");
        }
        // A null password never equals the stored string, so it fails as a wrong password.
        if (!user.get("password").getAsString().equals(password)) {
            return fail("密码错误");
        }
        return ok("登录成功", publicUser(user, user.get("id").getAsInt()));
    }

    private JsonObject findPassword(Map<String, String> p) {
        String account = p.get("data[account]");
        // String.valueOf makes a missing account "null", which matches no user. Unlike register,
        // the account is checked before the code.
        JsonObject user = findUserByAccount(String.valueOf(account));
        if (user == null) {
            return fail("账号不存在");
        }
        if (!checkCode(account, p.get("data[code]"))) {
            return fail("验证码错误");
        }
        user.addProperty("password", p.get("data[password]"));
        // The code is used up once the password is set.
        smsCodes.remove(account);
        return ok("密码已修改", null);
    }

    private JsonObject userInfo(Map<String, String> p) {
        // The profile shown is data[puid] when given, otherwise the caller's own uid. The viewer
        // passed to feeds is data[uid] or uid, or -1 when neither is present.
        JsonObject user = users.get(parseInt(first(p, "data[puid]", "data[uid]", "uid"), -1));
        if (user == null) {
            return fail("用户不存在");
        }
        return ok("", feeds.userFor(user.get("id").getAsInt(), parseInt(first(p, "data[uid]", "uid"), -1)));
    }

    private JsonObject modify(Map<String, String> p) {
        JsonObject user = users.get(parseInt(first(p, "data[uid]", "data[id]"), -1));
        if (user == null || !user.get("sign").getAsString().equals(p.get("data[sign]"))) {
            return fail("请重新登录");
        }
        for (Map.Entry<String, String> e : p.entrySet()) {
            String key = e.getKey();
            // Every other data[...] key is copied onto the user as a string named without its
            // wrapper: data[nickName]=Tom sets nickName to "Tom", and data[equipment] sets the
            // device alias that notify reads. Numbers sent this way, such as gender, are stored as
            // strings.
            if (key.startsWith("data[") && !key.equals("data[uid]") && !key.equals("data[sign]") && !key.equals("data[password]")) {
                user.addProperty(key.substring(5, key.length() - 1), e.getValue());
            }
        }
        return ok("修改成功", publicUser(user, user.get("id").getAsInt()));
    }

    private JsonObject checkThirdParty(Map<String, String> p) {
        // The key joins type and openid with a colon; type 2 with openid abc gives "2:abc".
        Integer uid = thirdParty.get(p.get("data[type]") + ":" + p.get("data[openid]"));
        if (uid == null) {
            return reply(NEED_REGISTER, "请先注册", null);
        }
        JsonObject user = users.get(uid);
        return ok("登录成功", publicUser(user, uid));
    }

    private JsonObject bind(Map<String, String> p) {
        // Binding runs a full registration, SMS code included, so an account that already exists
        // cannot be bound. The openid is mapped only when registration succeeds; a failed one is
        // returned unchanged and binds nothing.
        JsonObject registered = register(p);
        if (registered.get("code").getAsInt() != OK) {
            return registered;
        }
        int uid = registered.getAsJsonObject("data").get("id").getAsInt();
        thirdParty.put(p.get("data[type]") + ":" + p.get("data[openid]"), uid);
        return registered;
    }

    private JsonObject modifyPassword(Map<String, String> p) {
        JsonObject user = users.get(parseInt(p.get("data[uid]"), -1));
        if (user == null) {
            return fail("用户不存在");
        }
        // password1 is the current password, and password2 is the new one, which needs at least 6
        // characters.
        if (!user.get("password").getAsString().equals(p.get("data[password1]"))) {
            return fail("原密码错误");
        }
        String password = p.get("data[password2]");
        if (password == null || password.length() < 6) {
            return fail("密码长度不正确");
        }
        user.addProperty("password", password);
        return ok("修改密码成功", null);
    }

    /**
     * type 1 personal or 2 group categories in use, 3 both, 4 the deleted ones (the recycle bin).
     * Every list of categories in use starts with the system's default category (id 0); the
     * personal ones also hold the books shelf (id -1).
     */
    private JsonObject listCategories(int uid, int type) {
        JsonArray list = new JsonArray();
        if (type != 4) {
            // For example, type 3 lists default 0 of type 1, books -1, default 0 of type 2, and
            // then the user's live categories of both types. Type 4 skips this block and lists
            // only the deleted ones, of any type.
            for (int t : type == 3 ? new int[]{1, 2} : new int[]{type}) {
                list.add(category(0, "小时光", t));
                if (t == 1) {
                    list.add(category(-1, "时光书", 1));
                }
            }
        }
        for (JsonObject c : categories.values()) {
            if (c.get("uid").getAsInt() != uid) {
                continue;
            }
            boolean deleted = c.get("deleted").getAsBoolean();
            int ctype = c.get("type").getAsInt();
            if (type == 4 ? deleted : !deleted && (type == 3 || ctype == type)) {
                list.add(category(c.get("id").getAsInt(), c.get("name").getAsString(), ctype));
            }
        }
        // Only type 4 can produce an empty array, when the recycle bin is empty, and list turns
        // that into a failure.
        return list(list);
    }

    private static JsonObject category(int id, String name, int type) {
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("name", name);
        c.addProperty("type", type);
        return c;
    }

    private JsonObject addCategory(Map<String, String> p) {
        int uid = parseInt(p.get("data[uid]"), -1);
        String name = p.get("data[name]");
        // An unknown uid fails with the same empty-name message as a blank name.
        if (!users.containsKey(uid) || name == null || name.trim().isEmpty()) {
            return fail("分类名称不能为空");
        }
        int id = nextCategoryId++;
        int type = parseInt(p.get("data[type]"), 1);
        JsonObject category = category(id, name.trim(), type);
        category.addProperty("uid", uid);
        category.addProperty("deleted", false);
        categories.put(id, category);
        // The reply gets a fresh category without the uid and deleted fields that the stored copy
        // carries.
        return ok("添加成功", category(id, name.trim(), type));
    }

    /** Renames (action null), deletes to the recycle bin (action 1) or restores (action 2). */
    private JsonObject editCategory(Map<String, String> p, String action) {
        JsonObject category = categories.get(parseInt(p.get("data[id]"), -1));
        // A category owned by another user, or requested without a matching data[uid], is reported
        // as missing.
        if (category == null || category.get("uid").getAsInt() != parseInt(p.get("data[uid]"), -2)) {
            return fail("分类不存在");
        }
        if (action == null) {
            String name = p.get("data[name]");
            if (name == null || name.trim().isEmpty()) {
                return fail("分类名称不能为空");
            }
            category.addProperty("name", name.trim());
            return ok("修改成功", null);
        }
        // Any action other than "1" restores, so "2" and "x" both clear the flag.
        category.addProperty("deleted", "1".equals(action));
        return ok("1".equals(action) ? "已移到回收站" : "已恢复", null);
    }

    private JsonObject feedback(Map<String, String> p) {
        String content = p.get("data[content]");
        if (content == null || content.trim().isEmpty()) {
            return fail("反馈内容不能为空");
        }
        // Stored as sent, untrimmed, and tied to no user.
        feedbacks.add(content);
        return ok("感谢您的反馈", null);
    }

    /**
     * The user as the viewer sees them. The user themself also gets their password and sign: the
     * app compares the password with the one it stored to notice a change made elsewhere.
     */
    JsonObject publicUser(JsonObject user, int viewer) {
        // deepCopy keeps removals, and anything done later to the reply, away from the stored
        // record.
        JsonObject copy = user.deepCopy();
        if (viewer != user.get("id").getAsInt()) {
            copy.remove("password");
            copy.remove("sign");
        }
        return copy;
    }

    // ---- files: the upload host, the public file hosts and the static map ----

    private void serveFile(HttpExchange exchange, URI uri, byte[] body, String contentType) throws IOException {
        // Checks run in this order: a multipart POST to any path is an upload, then /staticimage,
        // then .html, and anything else is a file lookup.
        if ("POST".equals(exchange.getRequestMethod()) && contentType.startsWith("multipart/form-data")) {
            JsonObject reply = upload(Multipart.parse(body, contentType));
            exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
            // A rejected upload answers HTTP 401 with {error}; a stored file answers 200 with
            // {key, hash}.
            send(exchange, reply.has("error") ? 401 : 200, "application/json", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (uri.getPath().endsWith("/staticimage")) {
            Map<String, String> p = parse(uri.getRawQuery());
            // Width and height default to 300 by 200 when missing or non-numeric.
            send(exchange, 200, "image/png", StaticMap.draw(parseInt(p.get("width"), 300), parseInt(p.get("height"), 200), p.get("markers")));
            return;
        }
        if (uri.getPath().toLowerCase(java.util.Locale.US).endsWith(".html")) {
            String page = "<html><head><meta charset=\"utf-8\"></head><body><h1>小时光</h1><p>" + uri.getHost() + uri.getPath() + "</p></body></html>";
            send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            return;
        }
        // The key is the path without its leading slash, so /abc/1.jpg reads key "abc/1.jpg" on
        // any host.
        byte[] data = files.get(uri.getPath().substring(1));
        if (data == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/octet-stream", data);
        }
    }

    /**
     * Qiniu's form upload: keeps the file under the given key, or under its SHA-1 when none is
     * given, if the token is one this server handed out and has not expired.
     */
    synchronized JsonObject upload(Map<String, byte[]> form) {
        JsonObject reply = new JsonObject();
        String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : "";
        String[] parts = token.split(":");
        long deadline = 0;
        try {
            // A missing token is the empty string, which splits into one part, so parts[2] throws
            // here and the deadline stays 0. The same happens with bad base64 or JSON.
            JsonObject policy = gson.fromJson(new String(java.util.Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8), JsonObject.class);
            deadline = policy.get("deadline").getAsLong();
        } catch (RuntimeException e) {
            deadline = 0;
        }
        // A token whose deadline equals the current second still passes. The middle part of the
        // token is not checked.
        if (parts.length != 3 || !parts[0].equals("standin") || deadline < System.currentTimeMillis() / 1000) {
            reply.addProperty("error", "invalid upload token");
            return reply;
        }
        byte[] file = form.get("file");
        if (file == null) {
            reply.addProperty("error", "file is missing");
            return reply;
        }
        String hash = Multipart.sha1(file);
        // Without a key the file's SHA-1 becomes its key, so identical content shares one entry.
        // An existing key is overwritten.
        String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : hash;
        files.put(key, file);
        reply.addProperty("key", key);
        reply.addProperty("hash", hash);
        return reply;
    }

    /**
     * Pushes a message {type, msgdata} to the device the user bound (user&a=modify equipment).
     */
    void notify(int uid, int type, String msgdata) {
        JsonObject user = users.get(uid);
        // Users who never set equipment through modify get nothing queued. The content is JSON
        // such as {"type":3,"msgdata":"x"}, kept under the alias.
        if (user == null || !user.has("equipment")) {
            return;
        }
        JsonObject content = new JsonObject();
        content.addProperty("type", type);
        content.addProperty("msgdata", msgdata);
        pushes.add(new String[]{user.get("equipment").getAsString(), gson.toJson(content)});
    }

    /** Takes the pushed messages waiting for the device with this alias. */
    public synchronized List<String> takePushes(String alias) {
        List<String> result = new ArrayList<>();
        // Returned messages are removed, so each is taken only once, in the order it was queued;
        // messages for other aliases stay.
        for (java.util.Iterator<String[]> it = pushes.iterator(); it.hasNext(); ) {
            String[] push = it.next();
            if (push[0].equals(alias)) {
                result.add(push[1]);
                it.remove();
            }
        }
        return result;
    }

    // ---- helpers ----

    JsonObject list(JsonArray items) {
        // An empty array becomes a failure, so the client sees code 0 rather than an empty list.
        return items.size() == 0 ? fail("暂无数据") : ok("", items);
    }

    static JsonObject ok(String msg, JsonElement data) {
        return reply(OK, msg, data);
    }

    static JsonObject fail(String msg) {
        return reply(FAIL, msg, null);
    }

    static JsonObject reply(int code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        // A null data is stored as JsonNull, and new Gson() leaves null members out when writing,
        // so such replies have no data key.
        reply.add("data", data);
        return reply;
    }

    static String first(Map<String, String> p, String... keys) {
        for (String key : keys) {
            // The first key with a non-null value wins; an empty string counts as present.
            if (p.get(key) != null) {
                return p.get(key);
            }
        }
        return null;
    }

    static int parseInt(String value, int fallback) {
        try {
            // Integer.parseInt throws NumberFormatException for null and for non-numeric text
            // alike, so both give the fallback: ("abc", -1) gives -1.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        // A pair without '=' maps to the empty string, and a repeated key keeps its last value:
        // "a=1&b&a=2" gives {a: "2", b: ""}.
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.put(key, value);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return params;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // The exact length is declared; for an empty body, length 0 makes HttpServer send a
        // chunked reply with nothing in it.
        exchange.sendResponseHeaders(status, body.length);
        // Closing the response body ends the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
