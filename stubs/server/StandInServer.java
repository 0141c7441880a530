/*
 * Stand-in for the SDK's two servers, which are not part of this project: the passport server
 * (BuildConfig.HOST: config, agreements, activation, accounts, verification codes, tokens, pay
 * verification, the customer-service page) and the event collector (BuildConfig.DOT_HOST). JDK
 * HttpServer on 127.0.0.1, port stub.port (18931). Accounts, codes and tokens live in memory;
 * verification codes are printed on stdout, as a mail would bring them, and so is every event the
 * collector takes.
 * Envelope as SOFileUtil makes it: {"iv","body","mac"}, AES/CBC/PKCS5 with key SHA-256(secret),
 * mac = hex HMAC-SHA256(iv + body) keyed by the secret. It knows one app: stub.appid / stub.appsecret
 * (defaults: the manifest's ft_app_id and ft_appsecret). Paths: the lower-case URLConf names.
 */
package server;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {
    static final String APP_ID = System.getProperty("stub.appid", "twszqy-local-app");
    static final String SECRET = System.getProperty("stub.appsecret", "twszqy-local-secret-0123456789ab");
    static final int PORT = Integer.getInteger("stub.port", 18931);
    /** The app's channel id, answered on activation. */
    static final int CHANNEL = 100;
    static final int AGREEMENT_USER_VERSION = 1, AGREEMENT_PRIVACY_VERSION = 1;
    static final String[] AGREEMENTS = {"使用者協議", "隱私政策", "未成年人註冊須知", "未成年人登入須知"};
    /** DotEventSend's salt and signed keys (sorted). */
    static final String SIGN_SALT = "YOUR_SIGN_SALT";
    static final String[] SIGNED = {"android_id", "app_version", "channel", "event_content", "event_id",
            "event_time", "game_uuid", "idfa", "imei", "merchant", "network", "open_id", "os_version",
            "platform", "player_create_time", "player_id", "player_level", "server", "udid", "user_id", "version"};
    static final String SUPPORT_MAIL = "support@" + APP_ID + ".local";
    static final int SCENE_REGISTER = 1, SCENE_QUICK_LOGIN = 2, SCENE_BIND = 3;

    private static boolean started;
    private static final SecureRandom random = new SecureRandom();
    /** open_id -> user_entity (with the current access_token). */
    private static final Map<String, JsonObject> accounts = new HashMap<>();
    /** "email:x", "username:x", "phone:x", "4:facebook id", "5:google id" -> open_id. */
    private static final Map<String, String> index = new HashMap<>();
    private static final Map<String, String> passwords = new HashMap<>();
    /** Tokens replaced by a later login -> open_id. */
    private static final Map<String, String> staleTokens = new HashMap<>();
    /** terminal#scene -> code. */
    private static final Map<String, String> codes = new HashMap<>();
    private static final Set<String> verifiedOrders = new HashSet<>();
    private static int nextOpenId = 100001;

    /** Starts once; a port already bound (another instance in this JVM) is left to that one. */
    public static synchronized void start() {
        if (started) return;
        started = true;
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            s.createContext("/", StandInServer::serve);
            // Started from a daemon thread, so the server's thread is a daemon too and ends with the JVM.
            Thread t = new Thread(s::start);
            t.setDaemon(true);
            t.start();
            t.join();
            System.out.println("stand-in server: http://127.0.0.1:" + PORT + "/");
        } catch (BindException e) {
            System.out.println("stand-in server: port " + PORT + " already served");
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs on the server's one thread, so the maps need no locks. */
    static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        int status = 200;
        String reply;
        try {
            if (path.startsWith("agreement/")) {
                reply = agreement(Integer.parseInt(path.substring(10)));
            } else if (path.equals("customer_service")) {
                reply = "<h1>客服中心</h1><p>請來信 " + SUPPORT_MAIL + "，我們會盡快回覆。</p>";
            } else if (path.equals("event_dot")) {
                reply = collect(Json.parse(read(ex.getRequestBody())).asObject()).toString();
            } else {
                JsonObject env = Json.parse(read(ex.getRequestBody())).asObject();
                String iv = env.getString("iv", ""), body = env.getString("body", "");
                if (!hmac(iv + body).equals(env.getString("mac", ""))) throw new SecurityException("bad mac");
                byte[] plain = aes(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(body), Base64.getDecoder().decode(iv));
                JsonObject answer = handle(path, Json.parse(new String(plain, StandardCharsets.UTF_8)).asObject());
                if (answer == null) {
                    status = 404;
                    reply = "{}";
                } else {
                    reply = seal(answer.toString());
                }
            }
        } catch (Exception e) {
            status = 400;
            reply = err(400, String.valueOf(e.getMessage())).toString();
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", path.startsWith("agreement/") || path.equals("customer_service") ? "text/html; charset=utf-8" : "application/json");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static JsonObject handle(String path, JsonObject p) {
        if (!APP_ID.equals(str(p, "app_id"))) return err(1, "未知的應用");
        String openId;
        switch (path) {
            case "app_config":
                return ok(config());
            case "app_agreement": {
                int type = Integer.parseInt(str(p, "type"));
                if (type < 1 || type > AGREEMENTS.length) return err(1, "未知的協議");
                return ok(Json.object().add("type", type).add("content", agreement(type)));
            }
            case "device_activate":
                return ok(Json.object().add("channel", CHANNEL));
            case "app_query":
                openId = auth(p);
                if (openId != null) return ok(Json.object().add("open_id", openId));
                if (str(p, "open_id").equals(staleTokens.get(str(p, "access_token")))) return err(505, "帳號已在其他裝置登入");
                return err(501, "登入已失效，請重新登入");
            case "user_sender_verify_code": {
                String terminal = str(p, "terminal");
                int scene = Integer.parseInt(str(p, "scene_id"));
                if (terminal.isEmpty() || scene < SCENE_REGISTER || scene > SCENE_BIND) return err(1, "無法發送驗證碼");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(terminal + "#" + scene, code);
                System.out.println("verification code for " + terminal + " (scene " + scene + "): " + code);
                return ok(Json.object().add("terminal", terminal).add("scene_id", scene));
            }
            case "user_account_login": {
                String account = str(p, "account");
                openId = index.containsKey("email:" + account) ? index.get("email:" + account) : index.get("username:" + account);
                if (openId == null || !sha256(str(p, "password")).equals(passwords.get(openId))) return err(2, "帳號或密碼錯誤");
                return login(openId, false);
            }
            case "user_account_register": {
                String mail = str(p, "account"), password = str(p, "password");
                if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return err(2, "請輸入正確的信箱");
                if (index.containsKey("email:" + mail)) return err(3, "此帳號已被註冊");
                if (password.length() < 6 || password.length() > 18) return err(4, "密碼長度須為6-18位");
                if (!takeCode(mail, SCENE_REGISTER, str(p, "verify_code"))) return err(5, "驗證碼錯誤");
                openId = create("0", mail.substring(0, mail.indexOf('@')));
                accounts.get(openId).set("email", mail);
                index.put("email:" + mail, openId);
                passwords.put(openId, sha256(password));
                return login(openId, true);
            }
            case "user_phone_login": {
                String phone = str(p, "phone");
                if (phone.isEmpty() || !takeCode(phone, SCENE_QUICK_LOGIN, str(p, "verify_code"))) return err(5, "驗證碼錯誤");
                openId = index.get("phone:" + phone);
                boolean created = openId == null;
                if (created) {
                    openId = create("-1", "");
                    accounts.get(openId).set("phone", phone);
                    index.put("phone:" + phone, openId);
                }
                return login(openId, created);
            }
            case "user_facebook_login":
                return thirdLogin("4", str(p, "user_id"), str(p, "input_token"), str(p, "nickname"));
            case "user_google_login":
                return thirdLogin("5", str(p, "userId"), str(p, "login_token"), str(p, "userId"));
            case "user_verify_token":
                openId = auth(p);
                return openId == null ? err(501, "登入已失效，請重新登入") : login(openId, false);
            case "user_identity_bind": {
                openId = auth(p);
                if (openId == null) return err(501, "登入已失效，請重新登入");
                String name = str(p, "real_name"), number = str(p, "identity_no");
                if (name.isEmpty() || number.isEmpty()) return err(2, "請填寫姓名與證件號碼");
                accounts.get(openId).set("has_real_auth", 1).set("identity_no", number);
                return entity(openId, false);
            }
            case "user_bind_mail": {
                openId = auth(p);
                if (openId == null) return err(501, "登入已失效，請重新登入");
                String mail = str(p, "email");
                if (index.containsKey("email:" + mail)) return err(3, "此信箱已被綁定");
                if (!takeCode(mail, SCENE_BIND, str(p, "verify_code"))) return err(5, "驗證碼錯誤");
                accounts.get(openId).set("email", mail);
                index.put("email:" + mail, openId);
                return entity(openId, false);
            }
            case "google_pay_verify": {
                if (auth(p) == null) return err(501, "登入已失效，請重新登入");
                String order = str(p, "order_id");
                if (str(p, "purchase_token").isEmpty()) return err(2, "購買憑證無效");
                if (!verifiedOrders.add(order)) return err(3, "訂單已驗證");
                return ok(Json.object().add("order_id", order).add("product_id", str(p, "product_id")));
            }
            default:
                return null;
        }
    }

    /** The event collector: takes an event whose sign matches its fields. */
    static JsonObject collect(JsonObject e) {
        StringBuilder s = new StringBuilder();
        for (String key : SIGNED) s.append(key).append('=').append(e.getString(key, "")).append('&');
        if (!md5(s.append(SIGN_SALT).toString()).equals(e.getString("sign", ""))) {
            System.out.println("event collector: refused " + e.getString("event_id", "") + " (bad sign)");
            return err(1, "bad sign");
        }
        System.out.println("event collector: accepted " + e.getString("event_id", "") + " " + e.getString("event_content", ""));
        return ok(Json.object());
    }

    static JsonObject config() {
        JsonArray loginWays = Json.array()
                .add(way("1", "Facebook", "4", Json.object().add("app_id", APP_ID + "-facebook")))
                .add(way("2", "Google", "5", Json.object().add("client_id", APP_ID + ".apps.googleusercontent.com")));
        return Json.object().add("data_uuid", UUID.nameUUIDFromBytes(APP_ID.getBytes(StandardCharsets.UTF_8)).toString())
                .add("agreement_user_version", AGREEMENT_USER_VERSION).add("agreement_privacy_version", AGREEMENT_PRIVACY_VERSION)
                .add("email_support", 1).add("guest_support", 0).add("channel_bind_phone", 0)
                .add("force_bind_phone", 1).add("need_identity", 0)
                .add("customer_service", Json.object().add("email", SUPPORT_MAIL).add("csUrl", "http://127.0.0.1:" + PORT + "/customer_service"))
                .add("apps_flyer", Json.object().add("appId", APP_ID).add("devKey", APP_ID + "-appsflyer-key"))
                .add("login_ways", loginWays)
                .add("pay_ways", Json.array().add(way("3", "Google Pay", "8", Json.object())));
    }

    static JsonObject way(String id, String name, String type, JsonObject config) {
        return Json.object().add("id", id).add("short", name).add("icon", "").add("type", type).add("config", config);
    }

    /** The agreement of a type; its dt links to the next one, whose summary is the dd. */
    static String agreement(int type) {
        String title = AGREEMENTS[type - 1], linked = AGREEMENTS[type % AGREEMENTS.length];
        int version = type == 2 ? AGREEMENT_PRIVACY_VERSION : AGREEMENT_USER_VERSION;
        return "<p><myfont color=\"#333333\" size=\"16px\">" + title + " v" + version + "</myfont></p>"
                + "<p>使用本遊戲前，請閱讀並同意本" + title + "及</p><dt>《" + linked + "》</dt>"
                + "<dd><p>" + linked + "摘要。全文：</p><url href=\"http://127.0.0.1:" + PORT + "/agreement/"
                + (type % AGREEMENTS.length + 1) + "\">" + linked + "</url></dd>";
    }

    static JsonObject thirdLogin(String channel, String thirdId, String token, String nickname) {
        if (thirdId.isEmpty() || token.isEmpty()) return err(2, "授權失敗");
        String openId = index.get(channel + ":" + thirdId);
        boolean created = openId == null;
        if (created) {
            openId = create(channel, nickname);
            index.put(channel + ":" + thirdId, openId);
        }
        accounts.get(openId).set("nickname", nickname);
        return login(openId, created);
    }

    static String create(String channel, String nickname) {
        String openId = String.valueOf(nextOpenId++);
        accounts.put(openId, Json.object().add("open_id", openId).add("access_token", "").add("sign", "")
                .add("timestamp", "").add("username", "").add("email", "").add("phone", "").add("channel", channel)
                .add("nickname", nickname).add("has_real_auth", 0).add("identity_no", "").add("is_guest", 0));
        return openId;
    }

    /** A new login: a new token, the one before it becomes stale (505 for whoever still holds it). */
    static JsonObject login(String openId, boolean created) {
        JsonObject a = accounts.get(openId);
        String old = a.getString("access_token", "");
        if (!old.isEmpty()) staleTokens.put(old, openId);
        byte[] t = new byte[16];
        random.nextBytes(t);
        String token = hex(t), time = String.valueOf(System.currentTimeMillis() / 1000);
        a.set("access_token", token).set("timestamp", time).set("sign", hmac(openId + token + time));
        return entity(openId, created);
    }

    static JsonObject entity(String openId, boolean created) {
        JsonObject user = Json.parse(accounts.get(openId).toString()).asObject().set("register", created ? 1 : 0);
        return ok(Json.object().add("user_entity", user));
    }

    /** The open_id when access_token is its current token, else null. */
    static String auth(JsonObject p) {
        JsonObject a = accounts.get(str(p, "open_id"));
        String token = str(p, "access_token");
        return a != null && !token.isEmpty() && token.equals(a.getString("access_token", "")) ? str(p, "open_id") : null;
    }

    static boolean takeCode(String terminal, int scene, String code) {
        String key = terminal + "#" + scene;
        if (code.isEmpty() || !code.equals(codes.get(key))) return false;
        codes.remove(key);
        return true;
    }

    static JsonObject ok(JsonObject data) {
        return Json.object().add("errcode", 0).add("errmsg", "ok").add("data", data);
    }

    static JsonObject err(int code, String msg) {
        return Json.object().add("errcode", code).add("errmsg", msg).add("data", Json.object());
    }

    static String str(JsonObject p, String key) {
        JsonValue v = p.get(key);
        return v == null || v.isNull() ? "" : v.isString() ? v.asString() : v.toString();
    }

    static String seal(String text) throws Exception {
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        String ivText = Base64.getEncoder().encodeToString(iv);
        String body = Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), iv));
        return Json.object().add("iv", ivText).add("body", body).add("mac", hmac(ivText + body)).toString();
    }

    static byte[] aes(int mode, byte[] data, byte[] iv) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] key = MessageDigest.getInstance("SHA-256").digest(SECRET.getBytes(StandardCharsets.UTF_8));
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return c.doFinal(data);
    }

    static String hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String sha256(String text) {
        return digest("SHA-256", text);
    }

    static String md5(String text) {
        return digest("MD5", text);
    }

    static String digest(String algorithm, String text) {
        try {
            return hex(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }
}
