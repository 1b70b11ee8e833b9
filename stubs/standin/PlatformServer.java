package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the publisher's platform server (a sign-in and game server, not rebuilt here): a
 * small in-memory HTTP server on localhost answering the paths PPCore calls, each answer computed
 * from what it receives, in the platform's envelope {"result_code","result_msg","value"}.
 * Members are made by a guest, SNS or game-play-id login and found again by the same udid or id;
 * token calls check the access_token header. The crack-app list and the old service's members
 * come from a seed file (platform-seed.properties beside this file), and so do the game's
 * products, with their prices, and the monthly pay limit of a member: a purchase gets a pay id,
 * is verified against the store's signature (storeSignature) and finished. Every member's profile
 * image is profile.png beside the seed file, served at /images/profile.png. Each call answered is
 * printed as an access log line: platform <method> <path> <parameters> <result code>.
 * Start: {@code java standin.PlatformServer <port, 0 for a free one> <seed file>}, or start(...).
 */
public class PlatformServer implements HttpHandler {

    static final String API_OK = "000";
    static final String ERR_AUTH_MEMBER = "110";
    static final String ERR_AUTH_ACCESS_TOKEN = "120";
    static final String ERR_REQUEST_VALIDATION = "121";
    static final String ERR_PAY_INVALID_PAY_ID = "20002";
    static final String ERR_PAY_VERIFY = "20013";
    static final String ERR_PAY_LIMIT_EXCEED = "20015";

    /** A member as the server keeps it. */
    public static class MemberRecord {
        public final long memberId;
        public final String nickname;
        public final String regPath;
        public String accessToken;
        public boolean pushAllow = true;
        public String pushToken;
        public String pushLocale;
        public String pushGroup;
        public boolean adTerm;
        public boolean adNight;
        public int contacts;
        public long paidThisMonth;

        MemberRecord(long memberId, String nickname, String regPath) {
            this.memberId = memberId;
            this.nickname = nickname;
            this.regPath = regPath;
        }
    }

    private final HttpServer server;
    private final List<String> crackApps;
    private final Properties oldMembers = new Properties();
    private final Map<String, MemberRecord> membersByKey = new HashMap<String, MemberRecord>();
    private final Map<String, MemberRecord> membersByToken = new HashMap<String, MemberRecord>();
    private long nextMemberId = 1001;
    private final Properties products = new Properties();
    private final long monthlyPayLimit;
    private final byte[] profileImage;
    /** Pay ids given out: pay id to {member id, product id, price, transaction id or null}. */
    private final Map<String, Object[]> payments = new HashMap<String, Object[]>();
    public final List<String> finishedTransactions = Collections.synchronizedList(new ArrayList<String>());
    public final List<Map<String, String>> referrers = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Map<String, String>> trackingEvents = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<String> logs = Collections.synchronizedList(new ArrayList<String>());

    private PlatformServer(int port, File seedFile) throws IOException {
        Properties seed = new Properties();
        InputStream in = new FileInputStream(seedFile);
        try {
            seed.load(in);
        } finally {
            in.close();
        }
        crackApps = Arrays.asList(seed.getProperty("crack_apps", "").split(","));
        for (String key : seed.stringPropertyNames()) {
            if (key.startsWith("old_member."))
                oldMembers.setProperty(key.substring("old_member.".length()), seed.getProperty(key));
            if (key.startsWith("product."))
                products.setProperty(key.substring("product.".length()), seed.getProperty(key));
        }
        monthlyPayLimit = Long.parseLong(seed.getProperty("monthly_pay_limit", "0"));
        profileImage = Files.readAllBytes(new File(seedFile.getParentFile(), "profile.png").toPath());
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "platform-server");
                t.setDaemon(true);
                return t;
            }
        }));
    }

    /**
     * Starts the server on localhost; port 0 takes a free one (see getPort).
     */
    public static PlatformServer start(int port, File seedFile) throws IOException {
        PlatformServer platform = new PlatformServer(port, seedFile);
        platform.server.start();
        return platform;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized MemberRecord getMember(long memberId) {
        for (MemberRecord member : membersByKey.values()) {
            if (member.memberId == memberId)
                return member;
        }
        return null;
    }

    public static void main(String[] args) throws Exception {
        PlatformServer platform = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("platform server stand-in on localhost:" + platform.getPort());
        Thread.currentThread().join();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (contentType.contains("json") && body.length() > 0) {
                JSONObject json = new JSONObject(body);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, json.get(key).toString());
                }
            } else {
                params.putAll(parseForm(body));
            }
            String log = "platform " + exchange.getRequestMethod() + " " + path + " " + new TreeMap<String, String>(params);
            if (path.equals("/images/profile.png")) {
                System.out.println(log + " 200");
                send(exchange, 200, "image/png", profileImage);
                return;
            }
            String token = exchange.getRequestHeaders().getFirst("access_token");
            Object[] answer = answer(exchange.getRequestMethod(), path, params, token);
            System.out.println(log + " " + (answer == null ? "404" : answer[0]));
            if (answer == null) {
                send(exchange, 404, "not found");
                return;
            }
            JSONObject envelope = new JSONObject();
            envelope.put("result_code", answer[0]);
            envelope.put("result_msg", answer[1]);
            envelope.put("value", answer.length > 2 && answer[2] != null ? answer[2] : JSONObject.NULL);
            send(exchange, 200, envelope.toString());
        } catch (JSONException e) {
            System.out.println("platform " + exchange.getRequestMethod() + " " + path + " 500 " + e);
            send(exchange, 500, e.toString());
        }
    }

    private static Object[] ok(Object value) {
        return new Object[]{API_OK, "OK", value};
    }

    /**
     * {result_code, result_msg, value} for the path, or null for an unknown path.
     */
    private synchronized Object[] answer(String method, String path, Map<String, String> p, String token)
            throws JSONException {
        if (path.equals("/members/login/guest")) {
            MemberRecord member = p.containsKey("old_udid") ? membersByKey.get("udid:" + p.get("old_udid")) : null;
            if (member == null)
                member = findOrCreate("udid:" + p.get("udid"), null, "guest");
            membersByKey.put("udid:" + p.get("udid"), member);
            return ok(loginValue(member));
        }
        if (path.equals("/members/login/sns")) {
            if (isEmpty(p.get("provider")) || isEmpty(p.get("sns_user_srl")))
                return new Object[]{ERR_REQUEST_VALIDATION, "provider and sns_user_srl are required"};
            MemberRecord member = findOrCreate("sns:" + p.get("provider") + ":" + p.get("sns_user_srl"),
                    p.get("provider") + "_" + p.get("sns_user_srl"), p.get("provider"));
            return ok(loginValue(member));
        }
        if (path.equals("/members/login/gameplay")) {
            if (isEmpty(p.get("game_play_id")))
                return new Object[]{ERR_REQUEST_VALIDATION, "game_play_id is required"};
            MemberRecord member = p.containsKey("old_udid") ? membersByKey.get("udid:" + p.get("old_udid")) : null;
            if (member == null)
                member = findOrCreate("gameplay:" + p.get("game_play_id"), p.get("game_play_id"), "googleplay");
            membersByKey.put("gameplay:" + p.get("game_play_id"), member);
            return ok(loginValue(member));
        }
        if (path.equals("/members/old/check")) {
            String password = oldMembers.getProperty(String.valueOf(p.get("member_id")));
            if (password == null || !password.equals(p.get("member_pw")))
                return new Object[]{ERR_AUTH_MEMBER, "wrong member id or password"};
            return ok(new JSONObject().put("member_id", p.get("member_id")).put("valid", true));
        }
        if (path.equals("/apps/crack"))
            return ok(new JSONArray(crackApps));
        if (path.equals("/members/analytics/install-referrer")) {
            referrers.add(p);
            return ok("saved");
        }
        if (path.equals("/logs/graylog")) {
            logs.add(new JSONObject(p).toString());
            return ok("saved");
        }
        if (path.equals("/members/analytics/referrer/ANDROID")) {
            trackingEvents.add(p);
            return ok("saved");
        }

        // the calls below are the member's own: the access token must be one the server gave
        MemberRecord member = token == null ? null : membersByToken.get(token);
        boolean memberPath = path.equals("/members/logout") || path.startsWith("/members/push")
                || path.equals("/members/advertise") || path.equals("/members/contacts") || path.startsWith("/payments/");
        if (!memberPath)
            return null;
        if (member == null)
            return new Object[]{ERR_AUTH_ACCESS_TOKEN, "invalid access token"};
        if (path.startsWith("/payments/"))
            return payment(path, member, p);
        if (path.equals("/members/logout")) {
            membersByToken.remove(token);
            member.accessToken = null;
            return ok(true);
        }
        if (path.equals("/members/push")) {
            member.pushAllow = Boolean.parseBoolean(p.get("allow"));
            return ok(member.pushAllow);
        }
        if (path.equals("/members/push/token")) {
            member.pushToken = p.get("token");
            return ok(new JSONObject().put("c2dm_notification_yn", member.pushAllow ? "Y" : "N"));
        }
        if (path.equals("/members/push/group")) {
            if (!method.equals("GET")) {
                member.pushLocale = p.get("locale");
                member.pushGroup = p.get("group");
            }
            return ok(new JSONObject().put("locale", member.pushLocale).put("group", member.pushGroup));
        }
        if (path.equals("/members/advertise")) {
            member.adTerm = Boolean.parseBoolean(p.get("ad_term"));
            member.adNight = Boolean.parseBoolean(p.get("ad_night"));
            return ok(true);
        }
        member.contacts = new JSONArray(p.get("contacts")).length();
        return ok(member.contacts);
    }

    /**
     * The store's signature of its purchase data, which the platform checks: the store and the
     * platform share the key.
     */
    public static String storeSignature(String purchaseData) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(("play-store-stand-in:" + purchaseData).getBytes("UTF-8"));
            return Base64.getEncoder().encodeToString(digest);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A pay id for the product, within the member's monthly pay limit; a verified purchase of it
     * counts against the limit and gets a transaction id, once.
     */
    private Object[] payment(String path, MemberRecord member, Map<String, String> p) throws JSONException {
        if (path.equals("/payments/pay-id")) {
            String price = products.getProperty(String.valueOf(p.get("inapp_id")));
            if (price == null)
                return new Object[]{ERR_REQUEST_VALIDATION, "unknown product " + p.get("inapp_id")};
            long remaining = monthlyPayLimit - member.paidThisMonth;
            if (Long.parseLong(price) > remaining)
                return new Object[]{ERR_PAY_LIMIT_EXCEED, "monthly pay limit exceeded",
                        new JSONObject().put("pay_limit", monthlyPayLimit).put("pay_remaining_amount", remaining)};
            String payId = String.valueOf(7000000 + payments.size() + 1);
            payments.put(payId, new Object[]{member.memberId, p.get("inapp_id"), Long.parseLong(price), null});
            return ok(new JSONObject().put("pay_id", payId).put("product_type", "inapp"));
        }
        Object[] payment = payments.get(String.valueOf(p.get("pay_id")));
        if (payment == null || (Long) payment[0] != member.memberId)
            return new Object[]{ERR_PAY_INVALID_PAY_ID, "invalid pay id"};
        if (path.equals("/payments/verify")) {
            JSONObject data = new JSONObject(p.get("purchase_data"));
            if (!storeSignature(p.get("purchase_data")).equals(p.get("signature"))
                    || !data.optString("developerPayload").equals(p.get("pay_id"))
                    || !data.optString("productId").equals(payment[1]))
                return new Object[]{ERR_PAY_VERIFY, "purchase verification failed"};
            if (payment[3] == null) {
                payment[3] = data.getString("orderId");
                member.paidThisMonth += (Long) payment[2];
            }
            return ok(new JSONObject().put("transaction_id", payment[3]));
        }
        if (payment[3] == null || !payment[3].equals(p.get("transaction_id")))
            return new Object[]{ERR_PAY_INVALID_PAY_ID, "no such transaction"};
        finishedTransactions.add((String) payment[3]);
        return ok(true);
    }

    private MemberRecord findOrCreate(String key, String nickname, String regPath) {
        MemberRecord member = membersByKey.get(key);
        if (member == null) {
            long id = nextMemberId++;
            member = new MemberRecord(id, nickname != null ? nickname : "guest" + id, regPath);
            membersByKey.put(key, member);
        }
        return member;
    }

    /**
     * A login gives the member a new access token.
     */
    private JSONObject loginValue(MemberRecord member) throws JSONException {
        if (member.accessToken != null)
            membersByToken.remove(member.accessToken);
        member.accessToken = UUID.randomUUID().toString();
        membersByToken.put(member.accessToken, member);
        return new JSONObject().put("member_id", member.memberId).put("nickname", member.nickname)
                .put("reg_path", member.regPath).put("access_token", member.accessToken)
                .put("profile_img_url", "http://localhost:" + getPort() + "/images/profile.png");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (form == null || form.length() == 0)
            return map;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", text.getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
