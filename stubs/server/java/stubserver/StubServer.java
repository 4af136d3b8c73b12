// Stand-in for the app's API server (PartnerService, PartnerImgServer), for tests and local runs.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

/**
 * Answers every call of the app from the data files in /server/ and the state kept in memory
 * (users, tokens, captcha and SMS codes, released demands, feedbacks). API answers are the envelope
 * {"status","message","result"}; lists are pages {items, nextpagetoken, pagesize, infosize}.
 */
public final class StubServer {
    private static final int PAGE_SIZE = 10;
    private static final String[] PLATFORM_ITEM = {"platformid", "platformtype", "platformname", "platformlogo",
            "platformlabel", "platformbrief"};
    private static final String[] PLATFORM = {"platformid", "platformtype", "platformname", "platformlogo", "introduce",
            "iszizhu", "openaccountexplain", "openaccountqualified", "telephone", "qq", "wechat", "email", "address",
            "website"};
    private static final String[] COMPANY_ITEM = {"companyid", "companyname", "companylogo", "introduce"};
    private static final String[] COMPANY = {"companyid", "companyname", "companylogo", "introduce", "telephone", "qq",
            "wechat", "email", "address", "website"};
    private static final String[] DEMAND_ITEM = {"demandid", "demandname", "demandlogo", "demandlabel", "demandbrief"};
    private static final String[] DEMAND = {"demandid", "demandname", "demandlogo", "introduce", "settlementexplain",
            "cooperationqualified", "telephone", "qq", "wechat", "email", "address", "pageurl"};

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final PrivateKey privateKey;
    private final JsonArray platforms = (JsonArray) load("platforms.json");
    private final JsonArray companies = (JsonArray) load("companies.json");
    private final JsonArray demandData = (JsonArray) load("demands.json");
    private final JsonArray banners = (JsonArray) load("banners.json");
    private final JsonArray users = (JsonArray) load("users.json");
    private final JsonObject types = (JsonObject) load("types.json");
    private final JsonObject system = (JsonObject) load("system.json");
    /** Image names the data refers to; only these are served. */
    private final Set<String> images = new HashSet<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** userid -> current plain token. */
    private final Map<String, String> tokens = new HashMap<>();
    private final List<Map<String, String>> demands = new ArrayList<>();
    private final List<Map<String, String>> feedbacks = new ArrayList<>();
    private final Random random = new SecureRandom();
    private final File outbox = new File("target/stub-server/outbox.txt");
    private int lastDemandId;

    private StubServer(int port) throws Exception {
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
                Base64.getMimeDecoder().decode(text("rsa_private_key.txt").trim())));
        for (JsonElement e : platforms) images.add(str(e, "platformlogo"));
        for (JsonElement e : companies) images.add(str(e, "companylogo"));
        for (JsonElement e : demandData) {
            images.add(str(e, "demandlogo"));
            lastDemandId = Math.max(lastDemandId, Integer.parseInt(str(e, "demandid")));
        }
        for (JsonElement e : banners) images.add(str(e, "imgurl"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on the given port (0 = a free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("stub server not started", e);
        }
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to this phone (null when none is pending). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The code in the last captcha image issued for this phone (null when none is pending). */
    public synchronized String captcha(String phone) {
        return captchas.get(phone);
    }

    /** The plain token last issued to this user (null when none). */
    public synchronized String token(String userid) {
        return tokens.get(userid);
    }

    /** The demands released through the app, in arrival order. */
    public synchronized List<Map<String, String>> demands() {
        return new ArrayList<>(demands);
    }

    public synchronized List<Map<String, String>> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/PartnerImgServer/")) {
                String name = path.substring("/PartnerImgServer/".length());
                if (images.contains(name)) {
                    send(ex, 200, "image/png", Pictures.placeholder(name));
                } else {
                    send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            if (!path.startsWith("/PartnerService/")) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String action = path.substring("/PartnerService/".length());
            Map<String, String> p = params(ex);
            if (action.equals("verifyService")) {
                String code = Pictures.code(random);
                synchronized (this) {
                    captchas.put(nonNull(p.get("telephone")), code);
                }
                System.out.println("stub-server captcha for " + p.get("telephone") + ": " + code);
                send(ex, 200, "image/png", Pictures.captcha(code, random));
            } else if (action.startsWith("download/")) {
                byte[] apk = apk(action.substring("download/".length()));
                if (apk == null) {
                    send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/vnd.android.package-archive", apk);
                }
            } else {
                String host = ex.getRequestHeaders().getFirst("Host");
                JsonObject answer = new JsonObject();
                try {
                    JsonElement result;
                    synchronized (this) {
                        result = api(action.replace(".do", "") + "." + p.get("method"), p,
                                host == null ? baseUrl() : "http://" + host);
                    }
                    answer.addProperty("status", 1);
                    answer.addProperty("message", "成功");
                    answer.add("result", result);
                } catch (Fail f) {
                    answer.addProperty("status", f.status);
                    answer.addProperty("message", f.getMessage());
                    answer.add("result", new JsonObject());
                }
                send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query parameters, then the form-encoded body (which wins on equal names). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parse(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    // ---------------------------------------------------------------- API

    /** Thrown for every non-success answer: status and the message for the user. */
    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static Fail noData() {
        return new Fail(1028, "暂无数据");
    }

    private JsonElement api(String call, Map<String, String> p, String host) {
        switch (call) {
            case "userAction.getLogonCode": return getLogonCode(p);
            case "userAction.doLogon": {
                JsonObject u = user(decrypt(p.get("telephone")));
                String password = decrypt(p.get("password"));
                if (u == null) throw new Fail(3, "该手机号尚未注册");
                if (str(u, "password").isEmpty() || !str(u, "password").equals(password)) {
                    throw new Fail(0, "密码错误");
                }
                return login(u);
            }
            case "userAction.doLogonCode": {
                String phone = decrypt(p.get("telephone"));
                checkSmsCode(phone, p.get("code"));
                JsonObject u = user(phone);
                if (u == null) {
                    int last = 0;
                    for (JsonElement e : users) last = Math.max(last, Integer.parseInt(str(e, "userid")));
                    u = new JsonObject();
                    u.addProperty("userid", String.valueOf(last + 1));
                    u.addProperty("telephone", phone);
                    u.addProperty("password", "");
                    users.add(u);
                }
                return login(u);
            }
            case "userAction.modifyPassword": {
                String phone = decrypt(p.get("telephone"));
                String password = decrypt(p.get("password"));
                JsonObject u = user(phone);
                if (u == null) throw new Fail(3, "该手机号尚未注册");
                checkSmsCode(phone, p.get("code"));
                u.addProperty("password", password);
                return login(u);
            }
            case "userAction.feedbackAdd": {
                Map<String, String> f = new LinkedHashMap<>();
                f.put("feedback", nonNull(p.get("feedback")));
                f.put("phone", nonNull(p.get("phone")));
                f.put("userid", nonNull(p.get("uid")));
                f.put("time", now());
                feedbacks.add(f);
                return toJson(f);
            }
            case "releaseAction.releaseDemand": return releaseDemand(p);
            case "platformAction.getTypeList": {
                JsonArray list = types.getAsJsonArray(nonNull(p.get("typetype")));
                if (list == null) throw noData();
                return page(list, "", list.size());
            }
            case "platformAction.getPlatformIndex": {
                JsonArray groups = new JsonArray();
                for (JsonElement g : types.getAsJsonArray("groups")) {
                    JsonObject group = g.getAsJsonObject().deepCopy();
                    JsonArray sub = new JsonArray();
                    for (JsonElement e : platforms) {
                        if (sub.size() < 3 && str(e, "platformtype").equals(str(g, "platformtype"))) {
                            sub.add(pick(e, PLATFORM_ITEM));
                        }
                    }
                    group.add("sub_item", sub);
                    groups.add(group);
                }
                return page(groups, "", groups.size());
            }
            case "platformAction.getBannerList": return page(banners, "", banners.size());
            case "platformAction.getPlatformList": {
                JsonArray list = new JsonArray();
                for (JsonElement e : platforms) {
                    if (str(e, "platformtype").equals(p.get("platformtype")) && typeMatches(e, p.get("type_id"))) {
                        list.add(pick(e, PLATFORM_ITEM));
                    }
                }
                return page(list, p.get("pagetoken"), PAGE_SIZE);
            }
            case "platformAction.getPlatformDetail": return pick(find(platforms, "platformid", p.get("platformid")), PLATFORM);
            case "platformAction.getPlatformCompanyList": {
                String platformId = str(find(platforms, "platformid", p.get("platformid")), "platformid");
                String grade = nonNull(p.get("agentgrade"));
                JsonArray list = new JsonArray();
                for (JsonElement c : companies) {
                    String g = str(c.getAsJsonObject().get("agents"), platformId);
                    if (!g.isEmpty() && (grade.isEmpty() || grade.equals(g))) list.add(pick(c, COMPANY_ITEM));
                }
                return page(list, p.get("pagetoken"), PAGE_SIZE);
            }
            case "platformAction.getCompanyDetail": return pick(find(companies, "companyid", p.get("companyid")), COMPANY);
            case "platformAction.getCompanyPlatformList": {
                JsonObject agents = find(companies, "companyid", p.get("companyid")).getAsJsonObject("agents");
                JsonArray list = new JsonArray();
                for (JsonElement e : platforms) {
                    if (agents.has(str(e, "platformid")) && str(e, "platformtype").equals(p.get("platformtype"))) {
                        list.add(pick(e, PLATFORM_ITEM));
                    }
                }
                // A company without platforms of this type has an empty list (its details then
                // show only the other group); only a page past the end is "no data".
                return page(list, p.get("pagetoken"), PAGE_SIZE, true);
            }
            case "platformAction.getDemandList": {
                JsonArray list = new JsonArray();
                for (JsonElement e : demandData) {
                    if ("1".equals(str(e, "status")) && typeMatches(e, p.get("type_id"))) list.add(pick(e, DEMAND_ITEM));
                }
                return page(list, p.get("pagetoken"), PAGE_SIZE);
            }
            case "platformAction.getDemandDetail": return pick(find(demandData, "demandid", p.get("demandid")), DEMAND);
            case "platformAction.getOpenAccountDetail": {
                JsonObject platform = find(platforms, "platformid", p.get("platformid"));
                if (!platform.has("zizhu")) throw noData();
                JsonObject open = new JsonObject();
                open.addProperty("openaccountid", str(platform, "platformid"));
                open.addProperty("openaccountqualified", str(platform, "openaccountqualified"));
                for (Map.Entry<String, JsonElement> e : platform.getAsJsonObject("zizhu").entrySet()) {
                    open.add(e.getKey(), e.getValue());
                }
                return open;
            }
            case "systemAction.getSystemPartner": return system.getAsJsonObject("partner").deepCopy();
            case "systemAction.getVersionUpdate": {
                JsonObject v = system.getAsJsonObject("versions").getAsJsonObject(
                        p.containsKey("versiontype") ? p.get("versiontype") : "1");
                if (v == null) throw noData();
                JsonObject update = v.deepCopy();
                update.addProperty("downloadUrl", host + "/PartnerService/download/" + str(update, "apk"));
                update.remove("apk");
                return update;
            }
            default:
                throw new Fail(0, "未知接口：" + call);
        }
    }

    /** Checks the captcha issued for the phone, then sends a new 4-digit SMS code to the outbox. */
    private JsonElement getLogonCode(Map<String, String> p) {
        String phone = decrypt(p.get("telephone"));
        String image = p.get("imagecode");
        String issued = captchas.get(phone);
        if (image == null || issued == null || !issued.equalsIgnoreCase(image.trim())) {
            throw new Fail(0, "图形验证码错误");
        }
        if ("1".equals(p.get("modifycode")) && user(phone) == null) throw new Fail(3, "该手机号尚未注册");
        captchas.remove(phone);
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        try {
            outbox.getParentFile().mkdirs();
            Files.write(outbox.toPath(), (now() + " " + phone + " 验证码 " + code + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("stub-server SMS to " + phone + ": " + code);
        return new JsonObject();
    }

    private void checkSmsCode(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent == null || !sent.equals(code == null ? null : code.trim())) throw new Fail(0, "短信验证码错误");
        smsCodes.remove(phone);
    }

    /** Issues a new token for the user: the answer carries it encrypted with the private key. */
    private JsonObject login(JsonObject u) {
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 32; i++) token.append(Integer.toHexString(random.nextInt(16)));
        tokens.put(str(u, "userid"), token.toString());
        u.addProperty("logintime", now());
        JsonObject user = new JsonObject();
        user.addProperty("uid", str(u, "userid"));
        user.addProperty("userid", str(u, "userid"));
        user.addProperty("token", encrypt(token.toString()));
        user.addProperty("telephone", str(u, "telephone"));
        user.addProperty("logintime", str(u, "logintime"));
        return user;
    }

    private JsonElement releaseDemand(Map<String, String> p) {
        String uid = p.get("uid");
        String token = p.get("token");
        if (uid == null || token == null || !token.equals(tokens.get(uid))) throw new Fail(513, "登录已失效，请重新登录");
        Map<String, String> d = new LinkedHashMap<>();
        d.put("demandid", String.valueOf(++lastDemandId));
        for (String k : new String[]{"productname", "contact", "telephone", "qq", "wechat", "content"}) {
            d.put(k, nonNull(p.get(k)));
        }
        d.put("userid", uid);
        d.put("status", "0");
        d.put("statusname", "待审核");
        d.put("time", now());
        demands.add(d);
        return toJson(d);
    }

    private JsonObject user(String phone) {
        for (JsonElement e : users) {
            if (str(e, "telephone").equals(phone)) return e.getAsJsonObject();
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    /** One page of the list from index pagetoken ("" = 0); an empty page is "no data". */
    private static JsonObject page(JsonArray list, String pageToken, int pageSize) {
        return page(list, pageToken, pageSize, false);
    }

    /** The page from pageToken on; an empty page is "no data", but for emptyList an empty first page. */
    private static JsonObject page(JsonArray list, String pageToken, int pageSize, boolean emptyList) {
        int from = 0;
        try {
            from = pageToken == null || pageToken.isEmpty() ? 0 : Math.max(0, Integer.parseInt(pageToken.trim()));
        } catch (NumberFormatException ignored) {
        }
        JsonArray items = new JsonArray();
        for (int i = from; i < list.size() && items.size() < pageSize; i++) items.add(list.get(i));
        if (items.size() == 0 && !(emptyList && from == 0)) throw noData();
        JsonObject page = new JsonObject();
        page.add("items", items);
        page.addProperty("nextpagetoken", items.size() == 0 ? "" : String.valueOf(from + items.size()));
        page.addProperty("pagesize", pageSize);
        page.addProperty("infosize", items.size());
        return page;
    }

    private static boolean typeMatches(JsonElement item, String typeId) {
        return typeId == null || typeId.isEmpty() || "0".equals(typeId) || typeId.equals(str(item, "type_id"));
    }

    private static JsonObject find(JsonArray list, String key, String id) {
        for (JsonElement e : list) {
            if (str(e, key).equals(id)) return e.getAsJsonObject();
        }
        throw noData();
    }

    private static JsonObject pick(JsonElement src, String[] keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) out.addProperty(k, str(src, k));
        return out;
    }

    private static String str(JsonElement o, String key) {
        JsonElement v = o == null || !o.isJsonObject() ? null : o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static JsonObject toJson(Map<String, String> map) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : map.entrySet()) o.addProperty(e.getKey(), e.getValue());
        return o;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(nonNull(base64))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Fail(0, "参数错误");
        }
    }

    private String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The APK that a version's downloadUrl names: a small zip made from that version's data. */
    private byte[] apk(String name) throws IOException {
        for (Map.Entry<String, JsonElement> e : system.getAsJsonObject("versions").entrySet()) {
            if (str(e.getValue(), "apk").equals(name)) {
                return Pictures.zip("META-INF/MANIFEST.MF", "Manifest-Version: 1.0\nVersion-Name: "
                        + str(e.getValue(), "versionName") + "\nVersion-Code: " + str(e.getValue(), "versionCode") + "\n");
            }
        }
        return null;
    }

    private static JsonElement load(String name) {
        return new JsonParser().parse(text(name));
    }

    private static String text(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream("/server/" + name)) {
            if (in == null) throw new IllegalStateException("missing resource /server/" + name);
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
