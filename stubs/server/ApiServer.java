// Stands in for every server the app talks to: its backend (account, certificate, console group,
// template, payment and chain routes of data/api/ApiService.kt), the SMS/mail gateway, the face-id
// service, the payment back end, the chain and the Aliyun OSS store (STS route, object PUT/GET).
// One in-memory HTTP server (JDK com.sun.net.httpserver + Gson) on a loopback port; the app is
// pointed at it by the system property api.server (cn.eltevel.lianpin.serverUrl), which keeps the
// path of each URL and replaces its host, so every host's paths are served here.
// Replies are HTTP 200 {"code":200,"message":...,"data":...}; a business error is another code with
// a message. The caller is the account named by the header accountId.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer implements HttpHandler {
    static final Gson GSON = new Gson();
    private static final String BUCKET = "mediabox";

    private final HttpServer http;
    private final ExecutorService pool;
    private final SecureRandom random = new SecureRandom();
    private final Templates templates;
    private final FaceIdSdk faceIdSdk;
    private boolean log;
    /** The SMS/mail outbox: the last code sent to each phone or email, until it is used. */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> bizTokens = new HashMap<>(), qrLogins = new HashMap<>(), clientIds = new HashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final List<Delivery> deliveries = new ArrayList<>();
    private final Map<String, String> shares = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** STS keys given out: access key id -> {secret, security token}. */
    private final Map<String, String[]> stsKeys = new HashMap<>();
    /** Files served by path: OSS objects (by object key), templates, exports, chain explorer pages. */
    private final Map<String, byte[]> files = new HashMap<>();

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this);
        faceIdSdk = new FaceIdSdk(bizTokens, this);
        http.createContext("/faceid/sdk/", faceIdSdk);
        http.start();
        templates = new Templates(url(), files);
    }

    /** Starts a server on the port (0: a free one) of the loopback address. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** For tests and the start command: the code last sent to a phone or email and not used yet. */
    public synchronized String lastCode(String phoneOrEmail) {
        return codes.get(phoneOrEmail);
    }

    /** For tests and the start command: the payment back end reports the order paid. */
    public synchronized boolean payOrder(String orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.status) return false;
        o.status = true;
        o.paidDate = System.currentTimeMillis();
        o.tx = "0x" + hex("SHA-256", (o.sn + o.key).getBytes(StandardCharsets.UTF_8));
        files.put("/tx/" + o.tx, ("<html><meta charset='utf-8'><body><h3>Transaction " + o.tx + "</h3><p>"
                + (o.revoke ? "revoke " : "publish ") + o.key + "</p><p>" + new Date(o.paidDate) + "</p></body></html>")
                .getBytes(StandardCharsets.UTF_8));
        return true;
    }

    /** Starts the server on the port given (default 8080). Commands on stdin: "code PHONE", "pay ORDER". */
    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.log = true;
        System.out.println("Server stand-in at " + server.url() + " (run the app with -Dapi.server=" + server.url() + ")");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+");
            if (w.length == 2 && w[0].equals("code")) System.out.println(server.lastCode(w[1]));
            else if (w.length == 2 && w[0].equals("pay")) System.out.println(server.payOrder(w[1]) ? "paid" : "no unpaid order " + w[1]);
        }
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: method, path segments, query, JSON body and the calling account. */
    private final class Req {
        final String method;
        final String[] segs;
        final Map<String, String> query = new HashMap<>();
        final JsonObject body;
        final Account caller;
        String[] v;

        Req(HttpExchange ex, byte[] bytes) {
            method = ex.getRequestMethod();
            segs = ex.getRequestURI().getPath().substring(1).split("/", -1);
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String p : raw.split("&")) {
                int i = p.indexOf('=');
                if (i > 0) query.put(decode(p.substring(0, i)), decode(p.substring(i + 1)));
            }
            JsonElement e = bytes.length == 0 ? null : JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
            body = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            String id = ex.getRequestHeaders().getFirst("accountId");
            caller = id == null ? null : accounts.get(id);
        }

        /** Matches method and path pattern; {x} segments are taken into v. */
        boolean is(String m, String pattern) {
            String[] p = pattern.split("/", -1);
            if (!m.equals(method) || p.length != segs.length) return false;
            List<String> vars = new ArrayList<>();
            for (int i = 0; i < p.length; i++) {
                if (p[i].startsWith("{")) vars.add(segs[i]);
                else if (!p[i].equals(segs[i])) return false;
            }
            v = vars.toArray(new String[0]);
            return true;
        }

        String q(String name) {
            return query.get(name);
        }

        String b(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        Account me() {
            if (caller == null) throw new Fail(401, "请先登录");
            return caller;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            byte[] bytes = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equals("PUT")) {
                ossPut(ex, bytes);
                return;
            }
            Object data;
            JsonObject reply = new JsonObject();
            try {
                synchronized (this) {
                    data = route(new Req(ex, bytes));
                }
                if (data == null) {
                    byte[] file;
                    synchronized (this) {
                        file = ex.getRequestMethod().equals("GET") ? files.get(objectPath(path)) : null;
                    }
                    send(ex, file == null ? 404 : 200, type(path), file == null ? new byte[0] : file);
                    return;
                }
                reply.addProperty("code", 200);
                reply.addProperty("message", "success");
                reply.add("data", GSON.toJsonTree(data));
            } catch (Fail f) {
                reply.addProperty("code", f.code);
                reply.addProperty("message", f.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The data of a route, or null when the request is no route (a file is looked up then). */
    private Object route(Req r) {
        // accounts, codes, face-id
        if (r.is("POST", "im/sms/send")) return sendCode(r.b("phone"));
        if (r.is("POST", "im/mail/send")) return sendCode(r.b("email"));
        if (r.is("POST", "account/register")) {
            if (find(r.b("phone"), null) != null) throw new Fail(409, "该手机号已注册");
            checkCode(r.b("phone"), r.b("msgcode"));
            Account a = newAccount(0, r.b("name"), r.b("phone"), "");
            a.idcard = r.b("idcard");
            a.mobileauth = true;
            return a;
        }
        if (r.is("POST", "account/login")) return signIn(find(r.b("phone"), null), 0, r.b("phone"), r.b("msgcode"));
        if (r.is("POST", "account/orgnizes/register")) {
            if (find(null, r.b("email")) != null) throw new Fail(409, "该邮箱已注册");
            Account a = newAccount(1, r.b("name"), r.b("phone"), r.b("email"));
            a.orgaddress = r.b("orgaddress");
            return a;
        }
        if (r.is("POST", "account/orgnizes/login")) return signIn(find(null, r.b("email")), 1, r.b("email"), r.b("msgcode"));
        if (r.is("GET", "account/registered/{tag}")) {
            JsonObject o = new JsonObject();
            o.addProperty("registered", find(r.v[0], r.v[0]) != null);
            return o;
        }
        // no account for the phone is no error: the app then sends a certificate to the phone itself
        if (r.is("GET", "account/phone/{phone}")) return find(r.v[0], null) == null ? JsonNull.INSTANCE : find(r.v[0], null);
        if (r.is("GET", "account/accounts/{id}")) return ofType(accounts.get(r.v[0]), 0);
        if (r.is("GET", "account/orgnizes/get/{id}")) return ofType(accounts.get(r.v[0]), 1);
        if (r.is("POST", "account/account/modify")) {
            Account a = r.me();
            a.elecseal = or(r.b("elecseal"), a.elecseal);
            a.email = or(r.b("email"), a.email);
            a.headImage = or(r.b("headImage"), a.headImage);
            a.idcard = or(r.b("idcard"), a.idcard);
            a.name = or(r.b("name"), a.name);
            return true;
        }
        if (r.is("POST", "account/orgnizes/modify")) {
            Account a = ofType(r.me(), 1);
            a.category = or(r.b("category"), a.category);
            a.englishname = or(r.b("englishname"), a.englishname);
            a.establishdate = or(r.b("establishdate"), a.establishdate);
            a.legalperson = or(r.b("legalperson"), a.legalperson);
            a.logo = or(r.b("logo"), a.logo);
            a.name = or(r.b("name"), a.name);
            a.orgaddress = or(r.b("orgaddress"), a.orgaddress);
            a.phone = or(r.b("phone"), a.phone);
            a.registration = or(r.b("registration"), a.registration);
            return true;
        }
        if (r.is("POST", "account/orgnizes/certify")) {
            ofType(r.me(), 1).status = "WAIT";
            return true;
        }
        if (r.is("POST", "account/orgnizes/showpassed")) return r.me().showpassed = true;
        if (r.is("POST", "account/addCredential") || r.is("POST", "account/updateCredential")
                || r.is("POST", "account/changeCredential")) return credential(r);
        if (r.is("POST", "account/changePassword")) {
            Account.Credential c = r.me().activeCredential;
            if (c == null) throw new Fail(404, "账号没有密钥");
            c.encryptMnemonic = r.q("encryptMnemonic");
            c.encryptpPk = r.q("encryptPk");
            return true;
        }
        if (r.is("GET", "account/receiveClientId/{accountId}")) {
            found(accounts.get(r.v[0]), "用户不存在");
            clientIds.put(r.v[0], r.q("clientType") + ":" + r.q("clientId"));
            return true;
        }
        if (r.is("POST", "account/qrlogin/addQrCodeInfo")) {
            if (r.q("qrCode") == null) throw new Fail(400, "二维码无效");
            qrLogins.put(r.q("qrCode"), r.me().id);
            return r.me().id;
        }
        if (r.is("GET", "im/tencent/faceid/detectAuth")) {
            String token = UUID.randomUUID().toString();
            bizTokens.put(token, r.me().id);
            return token;
        }
        if (r.is("POST", "account/faceIdCheck")) {
            String token = String.valueOf(r.q("bizToken"));
            // only a token whose card and liveness the face-id run has verified
            Account a = faceIdSdk.verified.containsKey(token) ? accounts.get(bizTokens.remove(token)) : null;
            if (a == null) throw new Fail(403, "人脸核验未通过");
            a.authenticated = a.realname = true;
            a.passdate = System.currentTimeMillis();
            return a;
        }
        // certificates
        if (r.is("POST", "certificate/assets/send")) {
            Account to = null;
            for (Account a : accounts.values()) if (a.holdsKey(r.b("toPubkey"))) to = a;
            if (to == null) throw new Fail(404, "接收人不存在");
            Delivery d = deliver(r, r.b("encryptData"), r.b("fromUserId"), r.b("fromPubkey"), true);
            d.toPubkey = r.b("toPubkey");
            d.toAccountId = to.id;
            return d.pickCode;
        }
        if (r.is("POST", "certificate/assets/sendtophone")) {
            if (r.b("toPhone") == null || r.b("toPhone").isEmpty()) throw new Fail(400, "缺少手机号");
            Delivery d = deliver(r, r.b("data"), r.b("fromUserId"), r.b("fromPubkey"), false);
            d.toPhone = r.b("toPhone");
            return d.pickCode;
        }
        if (r.is("GET", "certificate/assets/pickcode/{code}")) {
            for (Delivery d : deliveries) {
                if (!d.pickCode.equals(r.v[0])) continue;
                if (d.picked) throw new Fail(410, "提取码已使用");
                d.picked = true;
                if (d.toAccountId == null && r.caller != null) d.toAccountId = r.caller.id;
                if (d.toPubkey == null && r.caller != null && r.caller.activeCredential != null)
                    d.toPubkey = r.caller.activeCredential.publickey;
                return d.result("to");
            }
            throw new Fail(404, "提取码不存在");
        }
        if (r.is("GET", "certificate/assets/myencrypted")) {
            Account me = r.me();
            long begin = r.q("begin") == null ? 0 : Long.parseLong(r.q("begin"));
            String event = r.q("event") == null ? "ALL" : r.q("event");
            List<JsonObject> list = new ArrayList<>();
            for (Delivery d : deliveries) {
                if (d.createdDate <= begin) continue;
                if (me.id.equals(d.fromUserId) && !d.senderDeleted && !event.equals("to")) list.add(d.result("from"));
                if (receives(me, d) && !event.equals("from")) list.add(d.result("to"));
            }
            if ("DESC".equals(r.q("direction"))) java.util.Collections.reverse(list);
            return list;
        }
        if (r.is("POST", "certificate/assets/delete")) {
            Account me = r.me();
            boolean any = false;
            for (Delivery d : deliveries) {
                if (!d.assetId.equals(r.q("assetId"))) continue;
                if (me.id.equals(d.fromUserId)) any = d.senderDeleted = true;
                if (receives(me, d)) any = d.receiverDeleted = true;
            }
            if (!any) throw new Fail(404, "证书不存在");
            return r.q("assetId");
        }
        if (r.is("POST", "certificate/share/social")) {
            r.me();
            String id = hex("SHA-256", UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8)).substring(0, 16);
            shares.put(id, r.b("assetData"));
            return id;
        }
        if (r.is("POST", "certificate/share/social/pickcode")) {
            Account me = r.me();
            return deliver(r, r.b("assetData"), me.id, me.activeCredential == null ? null : me.activeCredential.publickey, false).pickCode;
        }
        // templates
        if (r.is("GET", "nodecerts/feapi/template/list/type")) return templates.types;
        if (r.is("GET", "nodecerts/feapi/template/zip")) return found(templates.byId.get(r.q("id")), "模板不存在");
        // orders and chain
        if (r.is("POST", "payment/onchain") || r.is("POST", "payment/onchain/revoke")) return order(r);
        if (r.is("POST", "payment/orders/delete/{id}")) {
            Order o = orders.get(r.v[0]);
            if (o == null || !o.accountId.equals(r.me().id)) throw new Fail(404, "订单不存在");
            if (o.status) throw new Fail(409, "订单已支付");
            orders.remove(o.id);
            return true;
        }
        if (r.is("GET", "blockchain/tasks/md5/{md5}")) return task(false, r.v[0]);
        if (r.is("GET", "certificate/assets/revoke/{assetId}")) return task(true, r.v[0]);
        // groups and contacts
        if (r.is("GET", "console/v1/group/")) {
            List<Group> list = new ArrayList<>();
            for (Group g : groups.values()) if (g.accountId.equals(r.me().id)) list.add(g.counted());
            return list;
        }
        if (r.is("POST", "console/v1/group/add")) {
            Group g = new Group();
            g.id = UUID.randomUUID().toString();
            g.accountId = r.me().id;
            groups.put(g.id, fill(g, r));
            return g;
        }
        if (r.is("POST", "console/v1/group/update")) return fill(own(r, r.b("id")), r).counted();
        if (r.is("POST", "console/v1/group/{groupId}")) {
            r.me();
            return ((Group) found(groups.get(r.v[0]), "群组不存在")).counted();
        }
        if (r.is("POST", "console/v1/group/{groupId}/delete")) return groups.remove(own(r, r.v[0]).id) != null;
        if (r.is("GET", "console/v1/group/{groupId}/contact")) return own(r, r.v[0]).contacts;
        if (r.is("GET", "console/v1/group/contact/{id}")) {
            for (Group g : groups.values()) if (g.accountId.equals(r.me().id) && g.contact(r.v[0]) != null) return g.contact(r.v[0]);
            throw new Fail(404, "联系人不存在");
        }
        if (r.is("POST", "console/v1/group/{groupId}/contact/ocr/add")) {
            Group g = own(r, r.v[0]);
            if (r.b("name") == null || r.b("name").trim().isEmpty()) throw new Fail(400, "缺少姓名");
            Group.Contact c = GSON.fromJson(r.body, Group.Contact.class);
            c.id = UUID.randomUUID().toString();
            g.contacts.add(c);
            return c.id;
        }
        if (r.is("POST", "console/v1/group/{groupId}/contact/{id}/delete")) {
            Group g = own(r, r.v[0]);
            if (!g.contacts.remove(g.contact(r.v[1]))) throw new Fail(404, "联系人不存在");
            return true;
        }
        if (r.is("GET", "console/v1/group/{groupId}/contact/export")) {
            Group g = own(r, r.v[0]);
            StringBuilder csv = new StringBuilder("\ufeff姓名,身份证号,手机号,邮箱,地址\r\n");
            for (Group.Contact c : g.contacts)
                csv.append(String.join(",", c.name, or(c.idNum, ""), or(c.phone, ""), or(c.email, ""), or(c.address, ""))).append("\r\n");
            String path = "/export/" + g.id + "/" + UUID.randomUUID() + ".csv";
            files.put(path, csv.toString().getBytes(StandardCharsets.UTF_8));
            return url() + path;
        }
        if (r.is("POST", "console/v1/group/contact/qr/code/add")) return join(r);
        // OSS credentials
        if (r.is("GET", "im/oss/sts")) {
            String id = "STS." + hex("MD5", UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
            String[] key = {UUID.randomUUID().toString(), UUID.randomUUID().toString()};
            stsKeys.put(id, key);
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            JsonObject o = new JsonObject();
            o.addProperty("accessKeyId", id);
            o.addProperty("accessKeySecret", key[0]);
            o.addProperty("securityToken", key[1]);
            o.addProperty("expiration", iso.format(new Date(System.currentTimeMillis() + 3600_000)));
            return o;
        }
        return null;
    }

    private boolean sendCode(String to) {
        if (to == null || to.isEmpty()) throw new Fail(400, "缺少手机号或邮箱");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(to, code);
        if (log) System.out.println("code for " + to + ": " + code);
        return true;
    }

    /** A code is good once, for the phone or email it was sent to. */
    private void checkCode(String to, String code) {
        if (to == null || code == null || !code.equals(codes.get(to))) throw new Fail(400, "验证码错误");
        codes.remove(to);
    }

    private Account signIn(Account a, int type, String to, String code) {
        if (a == null || a.type != type) throw new Fail(404, "账号未注册");
        checkCode(to, code);
        if (type == 0) a.mobileauth = true;
        return a;
    }

    private Account newAccount(int type, String name, String phone, String email) {
        Account a = new Account();
        a.id = UUID.randomUUID().toString().replace("-", "");
        a.imtoken = UUID.randomUUID().toString();
        a.type = type;
        a.name = or(name, "");
        a.phone = or(phone, "");
        a.email = or(email, "");
        accounts.put(a.id, a);
        return a;
    }

    private Account find(String phone, String email) {
        for (Account a : accounts.values())
            if (phone != null && phone.equals(a.phone) || email != null && !email.isEmpty() && email.equals(a.email)) return a;
        return null;
    }

    private static Object found(Object o, String message) {
        if (o == null) throw new Fail(404, message);
        return o;
    }

    private static Account ofType(Account a, int type) {
        if (a == null || a.type != type) throw new Fail(404, type == 0 ? "用户不存在" : "机构不存在");
        return a;
    }

    private static String or(String value, String otherwise) {
        return value == null ? otherwise : value;
    }

    /** add: a new active key pair; update: new keys for the active one; change: makes the one of the address active. */
    private Object credential(Req r) {
        Account a = r.b("accountId") != null ? accounts.get(r.b("accountId")) : r.caller;
        if (a == null) throw new Fail(404, "用户不存在");
        Account.Credential c = null;
        if (r.segs[1].equals("changeCredential")) {
            for (Account.Credential k : a.credentials) if (k.address.equals(r.b("address"))) c = k;
            if (c == null) throw new Fail(404, "密钥不存在");
        } else {
            for (Account o : accounts.values())
                if (o.holdsKey(r.b("publickey")) && (o != a || r.segs[1].equals("addCredential"))) throw new Fail(409, "密钥已被使用");
            c = r.segs[1].equals("addCredential") ? null : a.activeCredential;
            if (c == null && r.segs[1].equals("updateCredential")) throw new Fail(404, "账号没有密钥");
            if (c == null) {
                c = new Account.Credential();
                c.id = UUID.randomUUID().toString();
                a.credentials.add(c);
            }
            c.address = r.b("address");
            c.publickey = r.b("publickey");
        }
        c.encryptMnemonic = or(r.b("encryptMnemonic"), c.encryptMnemonic);
        c.encryptpPk = or(r.b("encryptPk"), c.encryptpPk);
        a.activate(c);
        return true;
    }

    private Delivery deliver(Req r, String data, String from, String fromKey, boolean encrypted) {
        r.me();
        if (data == null || r.b("assetId") == null) throw new Fail(400, "缺少证书");
        Delivery d = new Delivery();
        d.assetId = r.b("assetId");
        d.data = data;
        d.fromUserId = from;
        d.fromPubkey = fromKey;
        d.encrypted = encrypted;
        do d.pickCode = String.format("%06d", random.nextInt(1_000_000));
        while (pickCodeUsed(d.pickCode));
        deliveries.add(d);
        return d;
    }

    private boolean pickCodeUsed(String code) {
        for (Delivery d : deliveries) if (d.pickCode.equals(code)) return true;
        return false;
    }

    private static boolean receives(Account me, Delivery d) {
        return !d.receiverDeleted && (me.id.equals(d.toAccountId) || d.toAccountId == null && me.phone.equals(d.toPhone));
    }

    private Order order(Req r) {
        Account me = r.me();
        String type = r.q("paymentType"), raw = r.b("raw");
        if (!"alipay".equals(type) && !"wechatpay".equals(type)) throw new Fail(400, "不支持的支付方式");
        if (raw == null || !hex("MD5", raw.getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(r.b("rawmd5")))
            throw new Fail(400, "内容摘要不符");
        if (r.b("sign") == null || r.b("sign").isEmpty()) throw new Fail(400, "缺少签名");
        Order o = new Order();
        o.id = UUID.randomUUID().toString().replace("-", "");
        o.sn = "SN" + o.createdDate + orders.size();
        o.accountId = me.id;
        o.revoke = r.segs.length == 3;
        o.key = o.revoke ? r.b("assertId") : r.b("rawmd5").toUpperCase();
        o.paymentType = type;
        o.payment = o.revoke ? 4.9f : 9.9f;
        // The sign is a SHA-256 hex digest, not an RSA2 signature as the sign_type says.
        String amount = String.format(Locale.US, "%.2f", o.payment), sign = hex("SHA-256", (o.sn + amount).getBytes(StandardCharsets.UTF_8));
        if (type.equals("alipay")) {
            o.alipaystring = "app_id=2021000000000000&method=alipay.trade.app.pay&biz_content="
                    + encode("{\"out_trade_no\":\"" + o.sn + "\",\"total_amount\":\"" + amount + "\",\"subject\":\"certificate\"}")
                    + "&sign_type=RSA2&timestamp=" + o.createdDate + "&sign=" + sign;
        } else {
            JsonObject w = new JsonObject();
            w.addProperty("appid", "YOUR_WECHAT_APP_ID");
            w.addProperty("partnerid", "1900000109");
            w.addProperty("prepayid", "wx" + o.id);
            w.addProperty("package", "Sign=WXPay");
            w.addProperty("noncestr", o.id.substring(0, 16));
            w.addProperty("timestamp", String.valueOf(o.createdDate / 1000));
            w.addProperty("sign", sign);
            o.wxpaystring = w.toString();
        }
        orders.put(o.id, o);
        return o;
    }

    /** The chain task of a publish (by content MD5) or revoke (by asset id) order; done once paid. */
    private JsonObject task(boolean revoke, String key) {
        Order found = null;
        for (Order o : orders.values())
            if (o.revoke == revoke && o.key.equalsIgnoreCase(key) && (found == null || o.status)) found = o;
        if (found == null) throw new Fail(404, "没有该上链任务");
        JsonObject t = new JsonObject();
        t.addProperty("tx", found.status ? found.tx : "");
        t.addProperty("ethScan", found.status ? url() + "/tx/" + found.tx : "");
        t.addProperty("done", found.status);
        t.addProperty("createdDate", found.status ? found.paidDate : found.createdDate);
        return t;
    }

    private Group own(Req r, String groupId) {
        Group g = groups.get(groupId);
        if (g == null || !g.accountId.equals(r.me().id)) throw new Fail(404, "群组不存在");
        return g;
    }

    private static Group fill(Group g, Req r) {
        if (r.b("name") == null || r.b("name").trim().isEmpty()) throw new Fail(400, "请输入组标签名称");
        g.name = r.b("name");
        g.requiredField = r.b("requiredField");
        g.templates = r.body.has("templates") && r.body.get("templates").isJsonArray() ? r.body.getAsJsonArray("templates") : null;
        return g;
    }

    /** The caller joins the group: a contact with the account's fields the group requires and the certificates given. */
    private String join(Req r) {
        Account me = r.me();
        Group g = groups.get(r.b("targetGroupId"));
        if (g == null) throw new Fail(404, "群组不存在");
        Group.Contact c = null;
        for (Group.Contact k : g.contacts) if (me.id.equals(k.accountId)) c = k;
        if (c == null) {
            c = new Group.Contact();
            c.id = UUID.randomUUID().toString();
            c.accountId = me.id;
            g.contacts.add(c);
        }
        List<String> required = java.util.Arrays.asList(or(g.requiredField, "").split(","));
        c.name = me.name;
        c.headImage = me.headImage;
        c.ethAddress = me.activeCredential == null ? null : me.activeCredential.address;
        c.authenticated = me.authenticated;
        c.idNum = required.contains("idcard") ? me.idcard : null;
        c.phone = required.contains("phone") ? me.phone : null;
        c.email = required.contains("email") ? me.email : null;
        c.certificates = r.body.has("certificates") && r.body.get("certificates").isJsonArray()
                ? r.body.getAsJsonArray("certificates") : new JsonArray();
        return c.id;
    }

    /** OSS PutObject signed with STS keys given out: stores the bytes under the object key. */
    private void ossPut(HttpExchange ex, byte[] bytes) throws IOException {
        Headers h = ex.getRequestHeaders();
        String auth = String.valueOf(h.getFirst("Authorization")), path = objectPath(ex.getRequestURI().getPath());
        String[] key;
        synchronized (this) {
            key = auth.startsWith("OSS ") && auth.indexOf(':') > 0 ? stsKeys.get(auth.substring(4, auth.indexOf(':'))) : null;
        }
        // the signature: HMAC-SHA1 with the key secret over the method, content headers, date, x-oss headers, bucket and key
        StringBuilder sign = new StringBuilder(ex.getRequestMethod());
        for (String name : new String[]{"Content-MD5", "Content-Type", "Date"}) sign.append('\n').append(or(h.getFirst(name), ""));
        Map<String, String> oss = new TreeMap<>();
        for (String name : h.keySet())
            if (name.toLowerCase(Locale.US).startsWith("x-oss-")) oss.put(name.toLowerCase(Locale.US), h.getFirst(name));
        for (Map.Entry<String, String> e : oss.entrySet()) sign.append('\n').append(e.getKey()).append(':').append(e.getValue());
        sign.append("\n/").append(BUCKET).append(path);
        // Unlike OSS, this never checks the expiration of the STS key or the Date of the request,
        // so a key handed out earlier keeps working.
        if (key == null || !key[1].equals(h.getFirst("x-oss-security-token")) || !auth.endsWith(":" + hmac(key[0], sign.toString()))) {
            send(ex, 403, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>AccessDenied</Code>"
                    + "<Message>Unknown key, token or signature</Message></Error>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        synchronized (this) {
            files.put(path, bytes);
        }
        ex.getResponseHeaders().add("ETag", "\"" + hex("MD5", bytes).toUpperCase() + "\"");
        ex.getResponseHeaders().add("x-oss-request-id", UUID.randomUUID().toString());
        send(ex, 200, "application/xml", new byte[0]);
    }

    private static String hmac(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An object key may come after the bucket name (path style). */
    private static String objectPath(String path) {
        return path.replaceFirst("^/+(" + BUCKET + "/)?", "/");
    }

    private static String type(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "zip": return "application/zip";
            case "csv": return "text/csv; charset=utf-8";
            default: return path.startsWith("/tx/") ? "text/html; charset=utf-8" : "application/octet-stream";
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Lower-case hex digest (MD5, SHA-256) of bytes. */
    static String hex(String algorithm, byte[] bytes) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(bytes)) s.append(String.format("%02x", b));
            return s.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
