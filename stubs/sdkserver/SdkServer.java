/*
 * Stands in for the SDK's account, payment, customer-service and channel servers: one small HTTPS
 * server (the JDK's HttpsServer on 127.0.0.1:443) that answers the four host names the code calls,
 * told apart by the Host header. The JVM gets a hosts file (stubs/sdkserver/hosts) mapping them to
 * 127.0.0.1 and a trust store holding this server's self-signed key, which the server also reads
 * as its own key (-Djavax.net.ssl.trustStore, -Djavax.net.ssl.trustStorePassword).
 *
 *  sdk.example              POST / (form service, appid, data, sign ...): AccountApi's services,
 *                           reply {"state":{"code":1|0,"msg"},"data":{...}};
 *                           GET /game/main_url {"azGameUrl"}.
 *  api.sdk.example          POST / : PayApi's services, same reply shape;
 *                           GET /pay?order_id=.. the web pay page: it shows the order and takes no
 *                           payment (a payment service is not rebuilt here).
 *  mobile.platform.example  /index.php?r=sdk/<path> (form or multipart): NetworkManager's
 *                           customer-service requests, reply {"code":200|4xx,"msg","data"};
 *                           GET /pic/<id> serves the pictures sent with questions, /faq/<id>.png
 *                           the FAQ articles' pictures.
 *  qd.platform.example      POST /sdk.game.enterGame: the role report, reply with state.code 1.
 *
 * Everything lives in memory and is built from what is sent. Rules of this stand-in:
 *  - pay state per product: a product id containing "web" (any case) is paid on the web pay page
 *    (payState "2"), every other one through Google Play (payState "1");
 *  - an order is verified (sdk.pay.googleBl4) when it was issued here for that uid and is paid:
 *    payState "1" by the purchase data sent with the check; nothing here makes a payState "2"
 *    order paid, so it is refused as not paid. The first check of a paid order answers isSend 1
 *    (delivered now), later ones isSend 0 (already delivered);
 *  - NetworkManager's sign is md5(appid + the request's fields in the code's order + uid + key),
 *    key = system property sdkserver.appKey, default "YOUR_APP_KEY" (what SDKFunction2 passes to
 *    wdInital). The account and pay services' sign (SignUtil) is not checked;
 *  - email and phone codes are six digits, kept per address (the email, or "area-phone") until
 *    used; nothing sends them anywhere: tests read them with code(address).
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each request goes through handle. It merges the query string and the body into one field map; a
 * multipart body has its file parts kept apart. It then calls route, which picks a handler by Host
 * and path while holding the class lock. Every handler and each public static reader (code,
 * lastOrderId, loginAdvertisingId, staffReply) therefore sees the shared static maps one call at a
 * time. Handlers answer JSON, HTML or picture bytes; an unknown host or path gets a 404, and any
 * exception a 500 with its text. start must run first: it loads the PKCS12 store as the server's
 * key and returns only after the server's own start call has returned.
 */
public final class SdkServer {

    static final String KEY = System.getProperty("sdkserver.appKey", "YOUR_APP_KEY");
    static final String MOBILE = "https://mobile.platform.example";
    private static HttpsServer server;
    private static final SecureRandom RANDOM = new SecureRandom();

    static class Account {
        String uid, kind, email, password, nick = "", profile = "", area = "", phone = "", shareDay = "";
        int shareTimes, todayShare;
    }

    static class Order {
        String id, uid, payState, status = "0"; // status: 0 issued, 1 paid, 2 delivered
        JSONObject data;
        String extension;
    }

    static class Question {
        String id, uid, type, title, sid, role, state = "1", isread = "0", ctime; // state 1 open, 2 closed
        List<JSONObject> replies = new ArrayList<>();
    }

    private static final Map<String, Account> accounts = new LinkedHashMap<>(); // by uid
    private static final Map<String, Account> logins = new HashMap<>();        // "email:", "visitor:", "facebook:", "google:" + id
    private static final Map<String, String> codes = new HashMap<>();          // address -> code
    private static final Map<String, Order> orders = new LinkedHashMap<>();
    private static final Set<String> purchaseTokens = new HashSet<>();
    private static final Map<String, Question> questions = new LinkedHashMap<>();
    private static final Map<String, byte[]> pictures = new HashMap<>();
    private static final Map<String, String> pictureTypes = new HashMap<>();
    private static final Map<String, Set<String>> invites = new HashMap<>();   // "serverId/roleId" -> fb user ids
    private static final Map<String, JSONObject> roles = new HashMap<>();      // uid -> last role report
    private static final Set<String> devices = new HashSet<>();                // udids seen by initsdk
    private static int nextUid = 100001, nextOrder = 1, nextQuestion = 1, nextPicture = 1;
    private static String lastOrderId;
    private static String loginAdvertisingId;

    // FAQ entries the server holds: id, category (account/game/recharge), title, article HTML
    private static final String[][] FAQ = {
        {"101", "account", "How do I keep my visitor account?",
            "<p>A visitor account lives on this device only. Open the <b>user centre</b> and choose"
            + " <b>upgrade account</b> to give it an email and a password; then you can log in on any device.</p>"},
        {"102", "account", "I forgot my password",
            "<p>On the email login page tap <b>forgot password</b>, enter your email and the code sent to it,"
            + " then choose a new password.</p>"},
        {"201", "game", "The game does not load",
            "<p>Check your connection and restart the game. If it still does not load, send us a question"
            + " with a screenshot from <b>send feedback</b>.</p>"},
        {"202", "game", "How do I switch servers?",
            "<p>Choose the server on the game's start page before you enter the game.</p>"},
        {"301", "recharge", "I paid but received nothing",
            "<p>Payments are checked as soon as the store confirms them; this can take a few minutes.</p>"
            + "<p><img src=\"" + MOBILE + "/faq/301.png\"></p>"
            + "<p>If nothing arrives within an hour, send us the order number shown on the receipt"
            + " (<a href=\"" + MOBILE + "/faq/301.png\">where to find it</a>).</p>"},
        {"302", "recharge", "Which ways of paying are there?",
            "<p>Google Play, and for some packs a web payment page.</p>"},
    };

    private SdkServer() {
    }

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        String store = System.getProperty("javax.net.ssl.trustStore");
        String password = System.getProperty("javax.net.ssl.trustStorePassword", "");
        if (store == null) {
            throw new IllegalStateException("SdkServer needs -Djavax.net.ssl.trustStore=<sdk-server.p12>");
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keyStore.load(in, password.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keyStore, password.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(kmf.getKeyManagers(), null, null);
            // Under Robolectric, Conscrypt is the first security provider; the JDK's TLS engine sets
            // up its EC groups through the first EC provider and fails on Conscrypt's, so the
            // engine is first made while Conscrypt is out of the list.
            Provider conscrypt = Security.getProvider("Conscrypt");
            int position = Arrays.asList(Security.getProviders()).indexOf(conscrypt) + 1;
            if (conscrypt != null) {
                Security.removeProvider("Conscrypt");
            }
            try {
                context.createSSLEngine();
            } finally {
                if (conscrypt != null) {
                    Security.insertProviderAt(conscrypt, position);
                }
            }
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(context));
            s.createContext("/", SdkServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "sdk-server");
                t.setDaemon(true);
                return t;
            }));
            // started from a daemon thread, the server's dispatcher is one too and does not keep the JVM alive
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("SdkServer could not start: " + e, e);
        }
    }

    /** The code last issued for an email address or for a phone as "areaCode-phoneNumber", or null. */
    public static synchronized String code(String address) {
        return codes.get(address.trim().toLowerCase());
    }

    /** The id of the order issued last, or null. */
    public static synchronized String lastOrderId() {
        return lastOrderId;
    }

    /** The advertisingId sent with the last login request, or null. */
    public static synchronized String loginAdvertisingId() {
        return loginAdvertisingId;
    }

    /** Customer service answers a question (HTML), which marks it unread for the user. */
    public static synchronized void staffReply(String qid, String html) {
        Question q = questions.get(qid);
        if (q == null) {
            throw new IllegalArgumentException("no question " + qid);
        }
        q.replies.add(entry("1", "Customer service", html, new ArrayList<>()));
        q.isread = "1";
    }

    // ---- HTTP ----

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static void handle(HttpExchange ex) {
        Reply reply;
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).toLowerCase();
            if (host.indexOf(':') >= 0) {
                host = host.substring(0, host.indexOf(':'));
            }
            String path = ex.getRequestURI().getPath();
            Map<String, String> fields = form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, byte[]> files = new LinkedHashMap<>();
            Map<String, String> fileNames = new HashMap<>();
            if (type.startsWith("multipart/form-data")) {
                multipart(type, body, fields, files, fileNames);
            } else {
                fields.putAll(form(new String(body, StandardCharsets.UTF_8)));
            }
            synchronized (SdkServer.class) {
                reply = route(host, ex.getRequestMethod(), path, fields, files, fileNames);
            }
        } catch (Exception e) {
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (Exception ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private static Reply route(String host, String method, String path, Map<String, String> f,
                               Map<String, byte[]> files, Map<String, String> fileNames) throws Exception {
        switch (host) {
            case "sdk.example":
                if (path.equals("/") && method.equals("POST")) {
                    return json(account(f));
                }
                if (path.equals("/game/main_url")) {
                    return json(new JSONObject().put("azGameUrl", "https://" + host + "/game/next.html"));
                }
                break;
            case "api.sdk.example":
                if (path.equals("/") && method.equals("POST")) {
                    return json(pay(f));
                }
                if (path.equals("/pay")) {
                    return payPage(f.get("order_id"));
                }
                break;
            case "mobile.platform.example":
                if (path.equals("/index.php") && String.valueOf(f.get("r")).startsWith("sdk/")) {
                    return json(service(f.get("r").substring(4), f, files, fileNames));
                }
                if (path.startsWith("/pic/") && pictures.containsKey(path.substring(5))) {
                    String id = path.substring(5);
                    return new Reply(200, pictureTypes.get(id), pictures.get(id));
                }
                if (path.matches("/faq/\\d+\\.png")) {
                    return new Reply(200, "image/png", faqPicture(path.substring(5, path.length() - 4)));
                }
                break;
            case "qd.platform.example":
                if (path.equals("/sdk.game.enterGame")) {
                    return json(enterGame(f));
                }
                break;
            default:
                break;
        }
        return new Reply(404, "text/plain; charset=utf-8", ("not found: " + host + path).getBytes(StandardCharsets.UTF_8));
    }

    // ---- sdk.example: AccountApi ----

    private static JSONObject account(Map<String, String> f) throws Exception {
        String service = String.valueOf(f.get("service"));
        JSONObject d = new JSONObject(f.containsKey("data") ? f.get("data") : "{}");
        String email = d.optString("email").trim().toLowerCase();
        Account a;
        if (service.toLowerCase().contains("login")) {
            loginAdvertisingId = f.get("advertisingId");
        }
        switch (service) {
            case "sdk.game.initsdk": {
                boolean first = devices.add(d.optString("udid"));
                return state(1, "ok", new JSONObject().put("udid", d.optString("udid")).put("first", first ? 1 : 0));
            }
            case "sdk.user.reg":
                if (email.isEmpty() || d.optString("password").isEmpty()) {
                    return state(0, "email and password are required", null);
                }
                if (logins.containsKey("email:" + email)) {
                    return state(0, "this email is already registered", null);
                }
                a = newAccount("email", null);
                a.email = email;
                a.password = d.optString("password");
                logins.put("email:" + email, a);
                return state(1, "registered", loginData(a));
            case "sdk.user.login":
                a = logins.get("email:" + email);
                if (a == null) {
                    return state(0, "no account with this email", null);
                }
                if (!a.password.equals(d.optString("password"))) {
                    return state(0, "wrong password", null);
                }
                return state(1, "ok", loginData(a));
            case "sdk.user.loginVisitor": {
                String device = first(d.optString("udid"), f.get("androidId"), f.get("advertisingId"));
                if (device.isEmpty()) {
                    return state(0, "no device id", null);
                }
                a = logins.get("visitor:" + device);
                if (a == null) {
                    a = newAccount("visitor", "visitor:" + device);
                }
                return state(1, "ok", loginData(a));
            }
            case "sdk.user.facebookLogin": {
                String id = first(d.optString("userId"), f.get("userId"));
                if (id.isEmpty() || first(d.optString("token"), f.get("token")).isEmpty()) {
                    return state(0, "facebook user id and token are required", null);
                }
                a = logins.get("facebook:" + id);
                if (a == null) {
                    a = newAccount("facebook", "facebook:" + id);
                }
                return state(1, "ok", loginData(a));
            }
            case "sdk.user.googleLogin": {
                String id = d.optString("id");
                if (id.isEmpty() || id.equals("null")) {
                    return state(0, "google account id is required", null);
                }
                a = logins.get("google:" + id);
                if (a == null) {
                    a = newAccount("google", "google:" + id);
                    JSONObject info = parse(f.get("googleInfo"));
                    a.nick = info.optString("displayName").equals("null") ? "" : info.optString("displayName");
                    a.profile = info.optString("photoUrl").equals("null") ? "" : info.optString("photoUrl");
                }
                return state(1, "ok", loginData(a));
            }
            case "sdk.user.bindEmail":
                a = accounts.get(d.optString("uid"));
                if (a == null) {
                    return state(0, "please log in first", null);
                }
                if (a.email != null) {
                    return state(0, "this account already has an email", null);
                }
                if (email.isEmpty() || d.optString("password").isEmpty()) {
                    return state(0, "email and password are required", null);
                }
                if (logins.containsKey("email:" + email)) {
                    return state(0, "this email is already registered", null);
                }
                a.email = email;
                a.password = d.optString("password");
                logins.put("email:" + email, a);
                return state(1, "email bound", new JSONObject().put("uid", a.uid).put("email", a.email));
            case "sdk.user.getEmailCode":
                if (email.isEmpty()) {
                    return state(0, "email is required", null);
                }
                issue(email);
                return state(1, "a code was sent to " + email, new JSONObject().put("email", email));
            case "sdk.user.checkEmail":
                if (!d.optString("code").equals(codes.get(email))) {
                    return state(0, "wrong code", null);
                }
                return state(1, "ok", new JSONObject().put("email", email));
            case "sdk.user.lookForPwd":
                a = logins.get("email:" + email);
                if (a == null) {
                    return state(0, "no account with this email", null);
                }
                if (!d.optString("code").equals(codes.get(email))) {
                    return state(0, "wrong code", null);
                }
                if (d.optString("passwordNew").isEmpty()) {
                    return state(0, "new password is required", null);
                }
                codes.remove(email);
                a.password = d.optString("passwordNew");
                return state(1, "password changed", new JSONObject().put("email", email));
            case "sdk.user.updatePwd":
                a = logins.get("email:" + email);
                if (a == null) {
                    return state(0, "no account with this email", null);
                }
                if (!a.password.equals(d.optString("passwordOld"))) {
                    return state(0, "wrong password", null);
                }
                if (d.optString("passwordNew").isEmpty()) {
                    return state(0, "new password is required", null);
                }
                a.password = d.optString("passwordNew");
                return state(1, "password changed", new JSONObject().put("email", email));
            case "sdk.user.createFbShareLog": {
                a = accounts.get(d.optString("uid"));
                if (a == null) {
                    return state(0, "please log in first", null);
                }
                String today = day();
                if (!today.equals(a.shareDay)) {
                    a.shareDay = today;
                    a.todayShare = 0;
                }
                a.shareTimes++;
                a.todayShare++;
                return state(1, "ok", new JSONObject().put("ShareTimes", a.shareTimes).put("todayFbShare", a.todayShare));
            }
            case "sdk.user.sendPhoneCode":
                if (accounts.get(d.optString("uid")) == null) {
                    return state(0, "please log in first", null);
                }
                if (d.optString("phoneNumber").isEmpty()) {
                    return state(0, "phone number is required", null);
                }
                issue(d.optString("areaCode") + "-" + d.optString("phoneNumber"));
                return state(1, "code sent", new JSONObject());
            case "sdk.user.bindPhoneNumber": {
                String refused = bindPhone(accounts.get(d.optString("uid")), d.optString("areaCode"),
                        d.optString("phoneNumber"), d.optString("code"));
                return refused == null ? state(1, "phone bound", new JSONObject().put("uid", d.optString("uid")))
                        : state(0, refused, null);
            }
            case "sdk.userTest.updateFbInviteUser": {
                if (accounts.get(d.optString("uid")) == null) {
                    return state(0, "please log in first", null);
                }
                String inviter = d.optString("serverId") + "/" + d.optString("roleId");
                Set<String> invited = invites.computeIfAbsent(inviter, k -> new HashSet<>());
                if (!d.optString("fbUserId").isEmpty()) {
                    invited.add(d.optString("fbUserId"));
                }
                return state(1, "ok", new JSONObject().put("fbInviteCount", invited.size()));
            }
            default:
                return state(0, "unknown service " + service, null);
        }
    }

    /** Binds a phone to the account with the code issued for it; null when done, else the reason. */
    private static String bindPhone(Account a, String area, String phone, String code) {
        String address = (area + "-" + phone).toLowerCase();
        if (a == null) {
            return "please log in first";
        }
        if (code.isEmpty() || !code.equals(codes.get(address))) {
            return "wrong code";
        }
        codes.remove(address);
        a.area = area;
        a.phone = phone;
        return null;
    }

    private static Account newAccount(String kind, String login) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.kind = kind;
        accounts.put(a.uid, a);
        if (login != null) {
            logins.put(login, a);
        }
        return a;
    }

    private static String username(Account a) {
        return a.email != null ? a.email : a.kind + "_" + a.uid;
    }

    private static JSONObject loginData(Account a) throws Exception {
        byte[] sid = new byte[16];
        RANDOM.nextBytes(sid);
        if (!day().equals(a.shareDay)) {
            a.todayShare = 0;
        }
        return new JSONObject()
                .put("uid", a.uid)
                .put("username", username(a))
                .put("email", a.email != null ? a.email : "empty")
                .put("nick_name", a.nick.isEmpty() ? username(a) : a.nick)
                .put("profile", a.profile)
                .put("sid", hex(sid))
                .put("areacode", a.area)
                .put("phonenumber", a.phone)
                .put("ShareTimes", a.shareTimes)
                .put("todayFbShare", a.todayShare);
    }

    // ---- api.sdk.example: PayApi and the web pay page ----

    private static JSONObject pay(Map<String, String> f) throws Exception {
        String service = String.valueOf(f.get("service"));
        JSONObject d = new JSONObject(f.containsKey("data") ? f.get("data") : "{}");
        String productId = d.optString("productId");
        switch (service) {
            case "sdk.pay.getPayState":
                if (accounts.get(d.optString("uid")) == null) {
                    return state(0, "please log in first", null);
                }
                if (productId.isEmpty()) {
                    return state(0, "productId is required", null);
                }
                return state(1, "ok", new JSONObject().put("productId", productId).put("payState", payState(productId)));
            case "sdk.pay.getOrder": {
                if (accounts.get(d.optString("uid")) == null) {
                    return state(0, "please log in first", null);
                }
                if (productId.isEmpty()) {
                    return state(0, "productId is required", null);
                }
                Order o = new Order();
                o.id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder++);
                o.uid = d.optString("uid");
                o.payState = payState(productId);
                o.data = d;
                o.extension = f.get("extension");
                orders.put(o.id, o);
                lastOrderId = o.id;
                return state(1, "ok", new JSONObject().put("order_id", o.id).put("productId", productId)
                        .put("price", d.optString("price")).put("payState", o.payState)
                        .put("pay_url", o.payState.equals("2") ? "https://api.sdk.example/pay?order_id=" + o.id : ""));
            }
            case "sdk.pay.googleBl4": {
                Order o = orders.get(String.valueOf(f.get("gameOrderId")));
                if (o == null || !o.uid.equals(d.optString("uid"))) {
                    return state(0, "no such order", null);
                }
                if (f.get("productId") != null && !f.get("productId").equals(o.data.optString("productId"))) {
                    return state(0, "product does not match the order", null);
                }
                if (o.status.equals("0") && o.payState.equals("1")) {
                    String refused = purchase(o, d.optString("inappPurchaseData"));
                    if (refused != null) {
                        return state(0, refused, null);
                    }
                }
                if (o.status.equals("0")) {
                    return state(0, "order not paid", null);
                }
                int isSend = o.status.equals("1") ? 1 : 0;
                o.status = "2";
                return state(1, isSend == 1 ? "delivered" : "already delivered", orderData(o).put("isSend", isSend));
            }
            case "sdk.pay.query": {
                Order o = orders.get(d.optString("orderId"));
                if (o == null || !o.uid.equals(d.optString("uid"))) {
                    return state(0, "no such order", null);
                }
                return state(1, "ok", orderData(o));
            }
            default:
                return state(0, "unknown service " + service, null);
        }
    }

    /** The product rule: ids containing "web" are paid on the web page ("2"), others on Google Play ("1"). */
    private static String payState(String productId) {
        return productId.toLowerCase().contains("web") ? "2" : "1";
    }

    /** A Google Play order becomes paid by the purchase sent with its check; null when accepted. */
    private static String purchase(Order o, String purchaseData) {
        if (purchaseData.isEmpty()) {
            return "order not paid";
        }
        JSONObject p = parse(purchaseData);
        JSONArray ids = p.optJSONArray("productIds");
        String product = p.optString("productId", ids != null ? ids.optString(0) : "");
        if (!product.isEmpty() && !product.equals(o.data.optString("productId"))) {
            return "purchase is for another product";
        }
        String token = p.optString("purchaseToken");
        if (!token.isEmpty() && !purchaseTokens.add(token)) {
            return "purchase already used";
        }
        o.status = "1";
        return null;
    }

    private static JSONObject orderData(Order o) throws Exception {
        return new JSONObject().put("order_id", o.id).put("orderId", o.id).put("uid", o.uid)
                .put("productId", o.data.optString("productId")).put("price", o.data.optString("price"))
                .put("currencytype", o.data.optString("currencytype")).put("payState", o.payState)
                .put("status", o.status).put("extension", o.extension == null ? "" : o.extension);
    }

    private static Reply payPage(String orderId) {
        Order o = orders.get(String.valueOf(orderId));
        if (o == null || !o.payState.equals("2")) {
            return new Reply(404, "text/html; charset=utf-8", page("Order not found", "<p>No such order.</p>").getBytes(StandardCharsets.UTF_8));
        }
        String body = "<p>Order " + esc(o.id) + "</p><p>" + esc(o.data.optString("productName", o.data.optString("productId")))
                + "</p><p>" + esc(o.data.optString("price")) + " " + esc(o.data.optString("currencytype")) + "</p>";
        return html(page("Pay", body));
    }

    // ---- mobile.platform.example: NetworkManager ----

    /** For each path, the fields NetworkManager puts between appid and uid in its sign, in order. */
    private static final Map<String, String[]> SIGNED = new HashMap<>();

    static {
        String[][] table = {
            {"close_quest_msg", "qid"}, {"getsmscode", "areacode", "phone"}, {"getpasswd_change", "newpass", "oldpass"},
            {"get_username"}, {"get_quest_reply", "content", "qid"}, {"get_quest_send", "content", "title", "type"},
            {"get_quest_my", "page"}, {"get_quest_oneinfo", "qid"}, {"get_quest_info", "qid"}, {"get_quest_account"},
            {"get_quest_game"}, {"get_quest_recharge"}, {"get_user_bind", "area", "code", "phone"}, {"mark_read", "qid"},
            {"get_user_account", "email", "newpass", "newpass_re"},
        };
        for (String[] row : table) {
            SIGNED.put(row[0], Arrays.copyOfRange(row, 1, row.length));
        }
    }

    private static JSONObject service(String path, Map<String, String> f, Map<String, byte[]> files,
                                      Map<String, String> fileNames) throws Exception {
        String[] signed = SIGNED.get(path);
        if (signed == null) {
            return mobile(404, "unknown request " + path, null);
        }
        StringBuilder sb = new StringBuilder(v(f, "appid"));
        for (String name : signed) {
            sb.append(v(f, name));
        }
        sb.append(v(f, "uid")).append(KEY);
        if (!md5(sb.toString()).equals(v(f, "sign").toLowerCase())) {
            return mobile(401, "sign error", null);
        }
        String category = path.startsWith("get_quest_") ? path.substring(10) : "";
        if (category.equals("account") || category.equals("game") || category.equals("recharge")) {
            JSONArray list = new JSONArray();
            for (String[] e : FAQ) {
                if (e[1].equals(category)) {
                    list.put(new JSONObject().put("id", e[0]).put("title", e[2]));
                }
            }
            return mobile(200, "ok", new JSONObject().put("list", list));
        }
        if (path.equals("get_quest_info")) {
            for (String[] e : FAQ) {
                if (e[0].equals(v(f, "qid"))) {
                    return mobile(200, "ok", new JSONObject().put("id", e[0]).put("title", e[2]).put("content", e[3]));
                }
            }
            return mobile(404, "no such article", null);
        }
        Account a = accounts.get(v(f, "uid"));
        if (a == null) {
            return mobile(403, "please log in first", null);
        }
        Question q = questions.get(v(f, "qid"));
        if (signed.length > 0 && signed[signed.length - 1].equals("qid") && (q == null || !q.uid.equals(a.uid))) {
            return mobile(404, "no such question", null);
        }
        switch (path) {
            case "get_username":
                return mobile(200, "ok", new JSONObject().put("xdduid", a.uid).put("username", username(a))
                        .put("email", a.email == null ? "" : a.email).put("isbind", a.email == null ? "0" : "1")
                        .put("areaCode", a.area).put("phoneNumber", a.phone));
            case "getsmscode":
                if (v(f, "phone").isEmpty()) {
                    return mobile(400, "phone number is required", null);
                }
                issue(v(f, "areacode") + "-" + v(f, "phone"));
                return mobile(200, "code sent", new JSONObject());
            case "get_user_bind": {
                String refused = bindPhone(a, v(f, "area"), v(f, "phone"), v(f, "code"));
                return refused == null ? mobile(200, "phone bound", new JSONObject().put("areaCode", a.area).put("phoneNumber", a.phone))
                        : mobile(400, refused, null);
            }
            case "getpasswd_change":
                if (a.password == null) {
                    return mobile(400, "this account has no password yet", null);
                }
                if (!a.password.equals(v(f, "oldpass"))) {
                    return mobile(400, "wrong password", null);
                }
                if (v(f, "newpass").isEmpty() || !v(f, "newpass").equals(v(f, "newpass_re"))) {
                    return mobile(400, "the new passwords differ", null);
                }
                a.password = v(f, "newpass");
                return mobile(200, "password changed", new JSONObject().put("uid", a.uid));
            case "get_user_account": {
                String email = v(f, "email").trim().toLowerCase();
                if (a.email != null) {
                    return mobile(400, "this account is already upgraded", null);
                }
                if (email.isEmpty() || v(f, "newpass").isEmpty() || !v(f, "newpass").equals(v(f, "newpass_re"))) {
                    return mobile(400, "email and two equal passwords are required", null);
                }
                if (logins.containsKey("email:" + email)) {
                    return mobile(400, "this email is already registered", null);
                }
                a.email = email;
                a.password = v(f, "newpass");
                logins.put("email:" + email, a);
                return mobile(200, "account upgraded", new JSONObject().put("uid", a.uid).put("email", email));
            }
            case "get_quest_send": {
                if (v(f, "title").isEmpty() || v(f, "content").isEmpty()) {
                    return mobile(400, "title and content are required", null);
                }
                q = new Question();
                q.id = String.valueOf(nextQuestion++);
                q.uid = a.uid;
                q.type = v(f, "type");
                q.title = v(f, "title");
                q.sid = v(f, "sid");
                q.role = v(f, "role");
                q.ctime = now();
                q.replies.add(entry("0", username(a), v(f, "content"), keep(files, fileNames)));
                questions.put(q.id, q);
                return mobile(200, "question sent", new JSONObject().put("qid", q.id));
            }
            case "get_quest_reply":
                if (q.state.equals("2")) {
                    return mobile(400, "this question is closed", null);
                }
                if (v(f, "content").isEmpty()) {
                    return mobile(400, "content is required", null);
                }
                q.replies.add(entry("0", username(a), v(f, "content"), keep(files, fileNames)));
                return mobile(200, "reply sent", new JSONObject().put("qid", q.id).put("count", q.replies.size()));
            case "get_quest_my": {
                int page;
                try {
                    page = Math.max(1, Integer.parseInt(v(f, "page")));
                } catch (NumberFormatException e) {
                    page = 1;
                }
                List<Question> mine = new ArrayList<>();
                for (Question each : questions.values()) {
                    if (each.uid.equals(a.uid)) {
                        mine.add(0, each);
                    }
                }
                JSONArray list = new JSONArray();
                for (int i = (page - 1) * 10; i < Math.min(mine.size(), page * 10); i++) {
                    Question each = mine.get(i);
                    list.put(new JSONObject().put("id", each.id).put("title", each.title).put("type", each.type)
                            .put("content", each.replies.get(0).optString("content")).put("ctime", each.ctime)
                            .put("state", each.state).put("isread", each.isread));
                }
                return mobile(200, "ok", new JSONObject().put("page", page).put("total", mine.size()).put("list", list));
            }
            case "get_quest_oneinfo":
                return mobile(200, "ok", new JSONObject().put("qid", q.id).put("title", q.title).put("state", q.state)
                        .put("reply", new JSONArray(q.replies)));
            case "mark_read":
                q.isread = "0";
                return mobile(200, "ok", new JSONObject().put("qid", q.id));
            case "close_quest_msg":
                q.state = "2";
                return mobile(200, "question closed", new JSONObject().put("qid", q.id).put("state", q.state));
            default:
                return mobile(404, "unknown request " + path, null);
        }
    }

    /** Keeps the pictures img1..img3 and answers their URLs on this host. */
    private static List<String> keep(Map<String, byte[]> files, Map<String, String> fileNames) {
        List<String> urls = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            byte[] bytes = files.get("img" + i);
            if (bytes == null) {
                continue;
            }
            String name = String.valueOf(fileNames.get("img" + i)).toLowerCase();
            String ext = name.matches(".*\\.(png|jpe?g|gif|webp)$") ? name.substring(name.lastIndexOf('.')) : ".png";
            String id = (nextPicture++) + ext;
            pictures.put(id, bytes);
            pictureTypes.put(id, ext.equals(".png") ? "image/png" : ext.equals(".gif") ? "image/gif"
                    : ext.equals(".webp") ? "image/webp" : "image/jpeg");
            urls.add(MOBILE + "/pic/" + id);
        }
        return urls;
    }

    /** One message of a question: auid "0" the user, "1" customer service; pic, pic2, pic3 picture URLs. */
    private static JSONObject entry(String auid, String name, String content, List<String> pics) {
        try {
            return new JSONObject().put("auid", auid).put("name", name).put("ctime", now()).put("content", content)
                    .put("pic", pics.size() > 0 ? pics.get(0) : "").put("pic2", pics.size() > 1 ? pics.get(1) : "")
                    .put("pic3", pics.size() > 2 ? pics.get(2) : "");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain picture for an FAQ article: a PNG of one colour drawn from the article id. */
    private static byte[] faqPicture(String id) throws Exception {
        BufferedImage image = new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x3366CC ^ (id.hashCode() * 0x010203 & 0x7F7F7F);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 60; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- qd.platform.example: the role report ----

    private static JSONObject enterGame(Map<String, String> f) throws Exception {
        JSONObject d = parse(f.get("data"));
        String uid = d.optString("uid");
        if (!"sdk.game.enterGame".equals(f.get("service")) || accounts.get(uid) == null) {
            return state(0, accounts.get(uid) == null ? "no such user" : "unknown service", null);
        }
        roles.put(uid, d);
        return state(1, "ok", new JSONObject().put("uid", uid).put("roleID", d.optString("roleID"))
                .put("serverID", d.optString("serverID")));
    }

    // ---- helpers ----

    private static void issue(String address) {
        codes.put(address.toLowerCase(), String.format("%06d", RANDOM.nextInt(1000000)));
    }

    private static JSONObject state(int code, String msg, JSONObject data) throws Exception {
        JSONObject reply = new JSONObject().put("state", new JSONObject().put("code", code).put("msg", msg));
        return data == null ? reply : reply.put("data", data);
    }

    private static JSONObject mobile(int code, String msg, JSONObject data) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data == null ? JSONObject.NULL : data);
    }

    private static Reply json(JSONObject o) {
        return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(String s) {
        return new Reply(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static JSONObject parse(String s) {
        try {
            return new JSONObject(s);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static String first(String... values) {
        for (String value : values) {
            if (value != null && !value.isEmpty() && !value.equals("null")) {
                return value;
            }
        }
        return "";
    }

    private static String v(Map<String, String> f, String name) {
        String value = f.get(name);
        return value == null ? "" : value;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String day() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String md5(String s) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    private static Map<String, String> form(String s) throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    /** Splits a multipart/form-data body: text parts into fields, file parts into files. */
    private static void multipart(String type, byte[] body, Map<String, String> fields, Map<String, byte[]> files,
                                  Map<String, String> fileNames) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headerEnd = indexOf(body, blank, start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                files.put(name, content);
                fileNames.put(name, fileName);
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String name) {
        Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
