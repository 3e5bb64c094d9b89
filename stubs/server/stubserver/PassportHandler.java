package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's servers: the sign-in (passport) service the login module calls, keeping the
 * accounts, and the SMS codes every stand-in sends (sendCode), on this machine (target/stubs/passport.json, or
 * -Dstubs.dir).
 * <ul>
 * <li>passport.example/sms/send (mobile, type 0 login / 1 register / 4 password reset): issues a 6-digit
 * code valid for 10 minutes and answers its token in "tip". The code is "sent" to the stand-in's outbox:
 * printed on stderr and answered by passport.example/sms/outbox?mobile=. Register for a number that has an
 * account answers 514; password reset for one that has none answers 1.</li>
 * <li>/login (account = phone or user name, password), /login/phone and /sms/verify (mobile, code, token;
 * an unknown number gets an account), /register (mobile, code, password, token, username),
 * /password/reset (mobile, password, code, token): each success opens a session, a PPU, answered with
 * the user id; a registration answers code 101 (registered, profile not filled). A wrong password or SMS
 * code answers code 1.</li>
 * <li>/user/info, /ppu/check, /ppu/refresh (PPU): the session's user, or code 6 when the PPU is unknown
 * (signed out); /user/info answers 101 while a registered account has neither nickname nor face.
 * passport.service.example/logout?PPU= ends the session.</li>
 * <li>my.service.example/save/app/userinfo (multipart nickName, facebyte), passport.example/user/update
 * (nickname, headurl) and /user/face/update (facebyte), for the session of the PPU cookie; the faces are
 * kept beside the accounts and served at passport.example/face/&lt;user id&gt;.jpg.</li>
 * <li>Third-party sign-in and binding (/login/third, /bind, /bind/remove, /auth/*, /password/resure)
 * answer code 1: the stand-in has no third-party accounts.</li>
 * </ul>
 * Passwords are kept as salted SHA-256. Sessions are kept with the accounts, so they survive a restart.
 */
public class PassportHandler implements HostHandler {

    private static final long SMS_VALID_MS = 10 * 60 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    static class Account {
        String userId;
        String mobile;
        String userName;
        String salt;
        String passwordHash;
        String nickname;
        String headUrl;
        String email;
    }

    static class Sms {
        String mobile;
        String type;
        String code;
        String token;
        long sent;
        long expires;
    }

    static class Store {
        long nextUserId = 10001;
        Map<String, Account> accounts = new LinkedHashMap<>();
        Map<String, String> sessions = new LinkedHashMap<>();
        Map<String, Sms> sms = new LinkedHashMap<>();
    }

    private static Store store;

    @Override
    public boolean matches(String host, String path) {
        return host.equals("passport.example") || host.equals("passport.service.example")
                || (host.equals("my.service.example") && path.equals("/save/app/userinfo"));
    }

    @Override
    public void handle(StubExchange ex) throws IOException {
        synchronized (PassportHandler.class) {
            load();
            if (ex.host.equals("passport.service.example")) {
                if (ex.path.equals("/logout")) logout(ex);
                return;
            }
            if (ex.host.equals("my.service.example")) {
                saveProfile(ex);
                return;
            }
            if (ex.path.startsWith("/face/")) {
                face(ex);
                return;
            }
            switch (ex.path) {
                case "/sms/send": sendSms(ex); break;
                case "/sms/outbox": outbox(ex); break;
                case "/sms/verify": smsLogin(ex, false); break;
                case "/login/phone": smsLogin(ex, true); break;
                case "/login": passwordLogin(ex); break;
                case "/register": register(ex); break;
                case "/password/reset": resetPassword(ex); break;
                case "/user/info":
                case "/ppu/check":
                case "/ppu/refresh": userInfo(ex); break;
                case "/user/update": updateUser(ex); break;
                case "/user/face/update": uploadFace(ex); break;
                case "/login/third":
                case "/bind":
                case "/bind/remove":
                case "/auth/login":
                case "/auth/account":
                case "/password/resure": ex.json(result(1, "本机通行证不支持第三方帐号")); break;
                default: break;
            }
        }
    }

    /** The user id of a session, or null: for other stand-in handlers that serve a signed-in user. */
    public static String userIdForPpu(String ppu) {
        synchronized (PassportHandler.class) {
            load();
            return ppu == null ? null : store.sessions.get(ppu);
        }
    }

    private static File file() {
        return new File(System.getProperty("stubs.dir", "target/stubs"), "passport.json");
    }

    private static File faceDir() {
        return new File(System.getProperty("stubs.dir", "target/stubs"), "passport-faces");
    }

    private static void load() {
        if (store != null) return;
        File f = file();
        if (f.exists()) {
            try (Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
                store = GSON.fromJson(r, Store.class);
            } catch (Exception e) {
                System.err.println("stand-in passport: unreadable " + f + ", starting empty: " + e);
            }
        }
        if (store == null) store = new Store();
    }

    private static void save() throws IOException {
        File f = file();
        f.getParentFile().mkdirs();
        try (Writer w = Files.newBufferedWriter(f.toPath(), StandardCharsets.UTF_8)) {
            GSON.toJson(store, w);
        }
    }

    private static JsonObject result(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static boolean validMobile(String mobile) {
        return mobile != null && mobile.matches("^1\\d{10}$");
    }

    private static Account byMobile(String mobile) {
        for (Account a : store.accounts.values()) {
            if (mobile != null && mobile.equals(a.mobile)) return a;
        }
        return null;
    }

    private static Account byAccountName(String name) {
        for (Account a : store.accounts.values()) {
            if (name != null && (name.equals(a.mobile) || name.equals(a.userName))) return a;
        }
        return null;
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return hex(md.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setPassword(Account a, String password) {
        a.salt = randomHex(8);
        a.passwordHash = hash(a.salt, password);
    }

    private static Account newAccount(String mobile, String userName) {
        Account a = new Account();
        a.userId = String.valueOf(store.nextUserId++);
        a.mobile = mobile;
        a.userName = userName == null || userName.isEmpty() ? null : userName;
        a.nickname = a.userName != null ? a.userName : mobile.substring(0, 3) + "****" + mobile.substring(7);
        store.accounts.put(a.userId, a);
        return a;
    }

    /** Opens a session for the account and answers it with code (0, or 101 for a new registration). */
    private static void answerSession(StubExchange ex, Account a, int code, int isreg) throws IOException {
        String ppu = "PPU." + a.userId + "." + randomHex(16);
        store.sessions.put(ppu, a.userId);
        save();
        JsonObject o = result(code, "登录成功");
        o.addProperty("ppu", ppu);
        o.addProperty("userId", a.userId);
        o.addProperty("mobile", a.mobile);
        o.addProperty("isreg", isreg);
        ex.json(o);
    }

    /**
     * Sends a 6-digit code by text message to mobile, for every stand-in that sends one: good for 10 minutes and kept
     * under key (the passport's own under the number) with the accounts, so that a next run can type it. No SMS leaves
     * this machine: it is printed on stderr ("stand-in SMS to ..."), where the start command shows it as (sms).
     */
    static Sms sendCode(String key, String mobile, String type, String name) throws IOException {
        synchronized (PassportHandler.class) {
            load();
            Sms s = new Sms();
            s.mobile = mobile;
            s.type = type;
            s.code = String.format("%06d", RANDOM.nextInt(1000000));
            s.token = randomHex(12);
            s.sent = System.currentTimeMillis();
            s.expires = s.sent + SMS_VALID_MS;
            store.sms.put(key, s);
            save();
            System.err.println("stand-in SMS to " + mobile + ": " + name + " " + s.code);
            return s;
        }
    }

    /** The code last sent under key while it is good, else null. */
    static Sms sentCode(String key) {
        synchronized (PassportHandler.class) {
            load();
            Sms s = store.sms.get(key);
            return s == null || System.currentTimeMillis() > s.expires ? null : s;
        }
    }

    /** Checks and uses up the SMS code last sent under key; a token, when given, must be that code's. */
    static boolean takeSms(String key, String code, String token) throws IOException {
        synchronized (PassportHandler.class) {
            load();
            Sms s = store.sms.get(key);
            if (s == null || code == null || !s.code.equals(code) || System.currentTimeMillis() > s.expires) return false;
            if (token != null && !token.isEmpty() && !token.equals(s.token)) return false;
            store.sms.remove(key);
            save();
            return true;
        }
    }

    private void sendSms(StubExchange ex) throws IOException {
        String mobile = ex.param("mobile");
        String type = ex.param("type", "0");
        if (!validMobile(mobile)) {
            ex.json(result(1, "手机号码有误"));
            return;
        }
        if ("1".equals(type) && byMobile(mobile) != null) {
            ex.json(result(514, "该手机号已注册"));
            return;
        }
        if ("4".equals(type) && byMobile(mobile) == null) {
            ex.json(result(1, "该手机号未注册"));
            return;
        }
        Sms s = sendCode(mobile, mobile, type, "动态码");
        JsonObject o = result(0, "动态码已发送");
        o.addProperty("tip", s.token);
        o.addProperty("retries", 0);
        ex.json(o);
    }

    private void outbox(StubExchange ex) throws IOException {
        Sms s = store.sms.get(ex.param("mobile", ""));
        JsonObject o = new JsonObject();
        if (s != null) {
            o.addProperty("mobile", s.mobile);
            o.addProperty("type", s.type);
            o.addProperty("code", s.code);
        }
        ex.json(o);
    }

    private void smsLogin(StubExchange ex, boolean loginPage) throws IOException {
        String mobile = ex.param("mobile");
        if (!validMobile(mobile)) {
            ex.json(result(1, "手机号码有误"));
            return;
        }
        if (!takeSms(mobile, ex.param("code"), ex.param("token"))) {
            ex.json(result(1, "动态码错误"));
            return;
        }
        Account a = byMobile(mobile);
        int isreg = 0;
        if (a == null) {
            a = newAccount(mobile, null);
            isreg = 1;
        }
        answerSession(ex, a, 0, isreg);
    }

    private void passwordLogin(StubExchange ex) throws IOException {
        Account a = byAccountName(ex.param("account"));
        String password = ex.param("password", "");
        if (a == null || a.passwordHash == null || !a.passwordHash.equals(hash(a.salt, password))) {
            ex.json(result(1, "用户名或密码错误"));
            return;
        }
        answerSession(ex, a, 0, 0);
    }

    private static boolean validPassword(String password) {
        return password != null && password.matches("^\\S{6,16}$");
    }

    private void register(StubExchange ex) throws IOException {
        String mobile = ex.param("mobile");
        String password = ex.param("password");
        String userName = ex.param("username", "");
        if (!validMobile(mobile)) {
            ex.json(result(1, "手机号码有误"));
            return;
        }
        if (byMobile(mobile) != null) {
            ex.json(result(514, "该手机号已注册"));
            return;
        }
        if (!userName.isEmpty() && byAccountName(userName) != null) {
            ex.json(result(1, "该用户名已被使用"));
            return;
        }
        if (!validPassword(password)) {
            ex.json(result(1, "密码为6-16位，不能包含空格"));
            return;
        }
        if (!takeSms(mobile, ex.param("code"), ex.param("token"))) {
            ex.json(result(1, "动态码错误"));
            return;
        }
        Account a = newAccount(mobile, userName);
        a.nickname = null;
        setPassword(a, password);
        answerSession(ex, a, 101, 1);
    }

    private void resetPassword(StubExchange ex) throws IOException {
        String mobile = ex.param("mobile");
        Account a = byMobile(mobile);
        if (a == null) {
            ex.json(result(1, "该手机号未注册"));
            return;
        }
        String password = ex.param("password");
        if (!validPassword(password)) {
            ex.json(result(1, "密码为6-16位，不能包含空格"));
            return;
        }
        if (!takeSms(mobile, ex.param("code"), ex.param("token"))) {
            ex.json(result(1, "动态码错误"));
            return;
        }
        setPassword(a, password);
        store.sessions.values().removeIf(a.userId::equals);
        answerSession(ex, a, 0, 0);
    }

    private static Account sessionAccount(String ppu) {
        String userId = ppu == null ? null : store.sessions.get(ppu);
        return userId == null ? null : store.accounts.get(userId);
    }

    private void userInfo(StubExchange ex) throws IOException {
        String ppu = ex.param("PPU");
        Account a = sessionAccount(ppu);
        if (a == null) {
            ex.json(result(6, "登录已失效，请重新登录"));
            return;
        }
        boolean unfilled = ex.path.equals("/user/info") && a.nickname == null && a.headUrl == null;
        JsonObject o = result(unfilled ? 101 : 0, "成功");
        o.addProperty("ppu", ppu);
        o.addProperty("userId", a.userId);
        o.addProperty("name", a.userName != null ? a.userName : a.mobile);
        o.addProperty("nickName", a.nickname);
        o.addProperty("mobile", a.mobile);
        o.addProperty("email", a.email);
        o.addProperty("headUrl", a.headUrl);
        o.addProperty("phoneVerified", true);
        o.addProperty("passwordSet", a.passwordHash != null);
        o.addProperty("mobileLogin", true);
        o.addProperty("mobileBound", true);
        o.addProperty("loggedIn", true);
        JsonObject data = new JsonObject();
        data.addProperty("userid", a.userId);
        data.addProperty("nickname", a.nickname);
        o.add("data", data);
        ex.json(o);
    }

    private void logout(StubExchange ex) throws IOException {
        String ppu = ex.param("PPU");
        boolean ended = ppu != null && store.sessions.remove(ppu) != null;
        save();
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", ended ? "已退出登录" : "未登录");
        ex.json(o);
    }

    /** Fields and files of a multipart/form-data body; files are kept under "file:" + name. */
    private static Map<String, byte[]> multipart(StubExchange ex) throws IOException {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String type = ex.header("Content-Type");
        if (type == null || !type.startsWith("multipart/form-data")) {
            for (Map.Entry<String, String> e : ex.params().entrySet()) {
                parts.put(e.getKey(), e.getValue().getBytes(StandardCharsets.UTF_8));
            }
            return parts;
        }
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = ex.body();
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            if (next < 0 || start >= body.length) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"") + 6;
            String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
            ByteArrayOutputStream value = new ByteArrayOutputStream();
            value.write(body, headerEnd + 4, next - 2 - (headerEnd + 4));
            parts.put(headers.contains("filename=\"") ? "file:" + name : name, value.toByteArray());
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String text(Map<String, byte[]> parts, String name) {
        byte[] v = parts.get(name);
        return v == null ? null : new String(v, StandardCharsets.UTF_8);
    }

    private static String storeFace(Account a, byte[] data) throws IOException {
        File dir = faceDir();
        dir.mkdirs();
        Files.write(new File(dir, a.userId + ".jpg").toPath(), data);
        a.headUrl = "https://passport.example/face/" + a.userId + ".jpg";
        return a.headUrl;
    }

    private void saveProfile(StubExchange ex) throws IOException {
        Account a = sessionAccount(ex.cookie("PPU"));
        JsonObject o = new JsonObject();
        if (a == null) {
            o.addProperty("code", 6);
            o.addProperty("message", "请先登录");
            ex.json(o);
            return;
        }
        Map<String, byte[]> parts = multipart(ex);
        String nick = text(parts, "nickName");
        if (nick != null && !nick.isEmpty()) a.nickname = nick;
        if (parts.containsKey("file:facebyte")) storeFace(a, parts.get("file:facebyte"));
        save();
        o.addProperty("code", 0);
        o.addProperty("message", "保存成功");
        o.addProperty("nickname", a.nickname);
        o.addProperty("avatarUrl", a.headUrl);
        ex.json(o);
    }

    /** LoginInfo: status 0 with the account, or status 1 with the message in token. */
    private static JsonObject loginInfo(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        JsonObject account = new JsonObject();
        account.addProperty("userId", a.userId);
        account.addProperty("nickname", a.nickname);
        account.addProperty("headUrl", a.headUrl);
        o.add("account", account);
        return o;
    }

    private static JsonObject loginInfoError(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("token", msg);
        return o;
    }

    private void updateUser(StubExchange ex) throws IOException {
        Account a = sessionAccount(ex.cookie("PPU"));
        if (a == null) {
            ex.json(loginInfoError("请先登录"));
            return;
        }
        String nick = ex.param("nickname", "");
        if (nick.length() > 20) {
            ex.json(loginInfoError("昵称不能超过20个字符"));
            return;
        }
        if (!nick.isEmpty()) a.nickname = nick;
        String head = ex.param("headurl", "");
        if (!head.isEmpty()) a.headUrl = head;
        save();
        ex.json(loginInfo(a));
    }

    private void uploadFace(StubExchange ex) throws IOException {
        Account a = sessionAccount(ex.cookie("PPU"));
        if (a == null) {
            ex.json(loginInfoError("请先登录"));
            return;
        }
        Map<String, byte[]> parts = multipart(ex);
        byte[] face = parts.get("file:facebyte");
        if (face == null || face.length == 0) {
            ex.json(loginInfoError("头像为空"));
            return;
        }
        storeFace(a, face);
        save();
        ex.json(loginInfo(a));
    }

    private void face(StubExchange ex) throws IOException {
        File f = new File(faceDir(), ex.path.substring("/face/".length()).replace("/", ""));
        if (!f.exists()) return;
        ex.send(200, "image/jpeg", Files.readAllBytes(f.toPath()));
    }
}
