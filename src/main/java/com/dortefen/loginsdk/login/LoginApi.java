/*
 * Synchronous client for the passport form endpoints. Each public call builds a parameter map, and
 * post wraps it in a POST FormRequest with the source field and a RequestListener for the result
 * type. execute runs the request through performBytes over HttpURLConnection and parses the UTF-8
 * body with the listener. Every request carries the cookies from CookieStore, read through
 * NetworkConfig's context. A non-200 status, an I/O error or a parse failure all become a
 * VolleyError. logout and updateProfile skip HTTP here and delegate to AccountApiHolder, and
 * captcha images are fetched by GET and decoded into a Bitmap.
 */
package com.dortefen.loginsdk.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dortefen.loginsdk.account.AccountApiHolder;
import com.dortefen.loginsdk.listener.RequestListener;
import com.dortefen.loginsdk.login.network.VolleyError;
import com.dortefen.loginsdk.login.network.config.NetworkConfig;
import com.dortefen.loginsdk.login.network.toolbox.FormRequest;
import com.dortefen.loginsdk.model.ApiResult;
import com.dortefen.loginsdk.model.AuthBean;
import com.dortefen.loginsdk.model.BindAccountBean;
import com.dortefen.loginsdk.model.BindResult;
import com.dortefen.loginsdk.model.LoginAuthenticationBean;
import com.dortefen.loginsdk.model.LoginInfo;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.PassportResponse;
import com.dortefen.loginsdk.model.RegisterBean;
import com.dortefen.loginsdk.model.UserInfoBean;
import com.dortefen.loginsdk.upload.AvatarFile;
import com.dortefen.loginsdk.utils.CookieStore;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 通行证接口。同步调用，须在后台线程执行；返回解析后的结果，网络或解析失败时抛出 VolleyError。
 * 请求携带 CookieStore 中保存的会话 Cookie(uid、PPU)。
 */
public class LoginApi {

    /**
     * Endpoint paths are appended by plain concatenation, so paths here carry no leading slash.
     */
    public static final String PASSPORT = "https://passport.example/";

    /**
     * Used for both the connect timeout and the read timeout, so one stalled request can block the
     * calling thread for about 15 s in each phase.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * 执行表单请求；listener 为空时返回原始文本
     */
    public static Object execute(FormRequest<?> request) throws VolleyError {
        // Network and HTTP failures are thrown from perform as VolleyError before any parsing is
        // tried.
        String body = perform(request);
        RequestListener<?> listener = request.getListener();
        if (listener == null) {
            return body;
        }
        try {
            // Any parse exception is wrapped together with the request address, so callers only
            // ever handle VolleyError.
            return listener.parse(body);
        } catch (Exception e) {
            throw new VolleyError("bad response from " + request.getUrl(), e);
        }
    }

    /**
     * Posts to PASSPORT + path. source is added after the caller's params, so it replaces any
     * source key they passed. The result is cast to the expected type, which throws
     * ClassCastException if the listener returns something else.
     */
    private static <T> T post(String path, Map<String, String> params, Class<T> type) throws VolleyError {
        FormRequest<T> request = new FormRequest<>(FormRequest.POST, PASSPORT + path, params, new RequestListener<>(type));
        request.addParam("source", LoginConstants.SOURCE);
        return type.cast(execute(request));
    }

    /**
     * Reads the arguments as alternating keys and values, and a null value becomes an empty
     * string. With an odd count the last key is dropped, because the loop needs i + 1 in range.
     * For example, params("a", "1", "b", null) gives {a=1, b=}.
     */
    private static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return map;
    }

    /**
     * 发送短信动态码。type：0 登录，1 注册，4 找回密码；服务端要求图片验证码时返回 785，
     * 带上 captchaCode / captchaId 重新请求。成功时 tip 为校验动态码所需的凭证。
     */
    public static PassportResponse requestCode(String appid, String mobile, String type, String captchaCode,
                                               String captchaId, String token) throws VolleyError {
        // params turns null captcha and token values into empty strings, so the first send and the
        // retry after 785 can share this one call.
        return post("sms/send", params("appid", appid, "mobile", mobile, "type", type,
                "captcha_code", captchaCode, "captcha_id", captchaId, "token", token), PassportResponse.class);
    }

    /**
     * 校验动态码并以该手机号登录(绑定页)；countryCode 处传入第三方凭证
     */
    public static PassportCommonBean verifySmsCode(String countryCode, String mobile, String code, String smsToken)
            throws VolleyError {
        return post("sms/verify", params("access_token", countryCode, "mobile", mobile, "code", code,
                "token", smsToken), PassportCommonBean.class);
    }

    public static PassportCommonBean verifySmsCodeWithCaptcha(String countryCode, String mobile, String captchaCode,
                                                              String code, String smsToken) throws VolleyError {
        // Same endpoint and fields as verifySmsCode, plus captcha_code.
        return post("sms/verify", params("access_token", countryCode, "mobile", mobile, "captcha_code", captchaCode,
                "code", code, "token", smsToken), PassportCommonBean.class);
    }

    public static PassportCommonBean passwordLogin(String account, String password, String source, String isKByte)
            throws VolleyError {
        return post("login", params("account", account, "password", password, "iskbyte", isKByte),
                PassportCommonBean.class);
    }

    public static PassportCommonBean phoneLogin(String mobile, String code, String token) throws VolleyError {
        return post("login/phone", params("mobile", mobile, "code", code, "token", token), PassportCommonBean.class);
    }

    public static RegisterBean register(String mobile, String code, String password, String token, String userName)
            throws VolleyError {
        return post("register", params("mobile", mobile, "code", code, "password", password, "token", token,
                "username", userName), RegisterBean.class);
    }

    public static PassportCommonBean resetPassword(String mobile, String password, String code, String token)
            throws VolleyError {
        return post("password/reset", params("mobile", mobile, "password", password, "code", code, "token", token),
                PassportCommonBean.class);
    }

    public static PassportCommonBean resurePassword(String ppu, String password, String vcode, String mobileCode)
            throws VolleyError {
        return post("password/resure", params("PPU", ppu, "password", password, "vcode", vcode, "code", mobileCode),
                PassportCommonBean.class);
    }

    public static PassportCommonBean thirdLogin(String type, String accessToken, String openId, String unionId,
                                                String expires) throws VolleyError {
        return post("login/third", params("type", type, "access_token", accessToken, "openid", openId,
                "unionid", unionId, "expires", expires), PassportCommonBean.class);
    }

    public static PassportCommonBean wxLogin(String code, String refresh) throws VolleyError {
        // Uses the same endpoint as thirdLogin, but with a fixed weixin type and an authorization
        // code instead of an access token.
        return post("login/third", params("type", "weixin", "code", code, "refresh", refresh), PassportCommonBean.class);
    }

    public static PassportCommonBean bind(String type, String accessToken, String openId, String account,
                                          String bindInfo, String unionId) throws VolleyError {
        return post("bind", params("type", type, "access_token", accessToken, "openid", openId, "account", account,
                "bindinfo", bindInfo, "unionid", unionId), PassportCommonBean.class);
    }

    /**
     * 确认换绑：token 为绑定时服务端返回的凭证
     */
    public static BindResult rebind(String token) throws VolleyError {
        return post("bind/confirm", params("token", token), BindResult.class);
    }

    /**
     * 解除第三方帐号绑定，type 为 QQ / SINA / WECHAT
     */
    public static PassportCommonBean requestThirdPartyUnbind(String type) throws VolleyError {
        return post("bind/remove", params("type", type), PassportCommonBean.class);
    }

    public static AuthBean authLogin(String type, String platform) throws VolleyError {
        return post("auth/login", params("type", type, "platform", platform), AuthBean.class);
    }

    public static BindAccountBean getAuthBindAccount(String type, String platform) throws VolleyError {
        return post("auth/account", params("type", type, "platform", platform), BindAccountBean.class);
    }

    /**
     * 登录后获取用户基础信息
     */
    public static UserInfoBean getBasicInfo(String deviceKey, String ppu) throws VolleyError {
        return post("user/info", params("device", deviceKey, "PPU", ppu), UserInfoBean.class);
    }

    public static UserInfoBean getUserInfo(String deviceKey, String ppu) throws VolleyError {
        // Alias that sends the same user/info request as getBasicInfo.
        return getBasicInfo(deviceKey, ppu);
    }

    public static UserInfoBean requestUserInfo(String deviceKey, String ppu) throws VolleyError {
        // Another alias of getBasicInfo.
        return getBasicInfo(deviceKey, ppu);
    }

    /**
     * 校验 PPU：有效时返回其用户ID和 PPU
     */
    public static PassportCommonBean checkPpu(String ppu) throws VolleyError {
        return post("ppu/check", params("PPU", ppu), PassportCommonBean.class);
    }

    /**
     * 以登录凭证换取新的 PPU
     */
    public static PassportCommonBean refreshPpu(String token) throws VolleyError {
        // The token goes in the PPU field, the same key that checkPpu uses.
        return post("ppu/refresh", params("PPU", token), PassportCommonBean.class);
    }

    public static void logout(String ppu) {
        // Makes no HTTP call here; it delegates to the shared AccountApiHolder instance and
        // returns nothing to the caller.
        AccountApiHolder.getInstance().logout(ppu);
    }

    public static ApiResult updateProfile(String nickName, File avatar) {
        // Delegates to the AccountApiHolder instance. Unlike the passport calls, it declares no
        // VolleyError.
        return AccountApiHolder.getInstance().updateProfile(nickName, avatar);
    }

    /**
     * 修改昵称/头像地址
     */
    public static LoginInfo updateUserInfo(int type, String nickname, String headUrl, String source)
            throws VolleyError {
        return post("user/update", params("type", String.valueOf(type), "nickname", nickname, "headurl", headUrl),
                LoginInfo.class);
    }

    /**
     * 上传头像图片
     */
    public static LoginInfo uploadHeadImage(Map<String, String> params, AvatarFile avatar) throws VolleyError {
        // Builds the request directly instead of through post, so no source field is added and
        // only the caller's params plus the avatar fields are sent.
        FormRequest<LoginInfo> request = new FormRequest<>(FormRequest.POST, PASSPORT + "user/face/update", params,
                new RequestListener<>(LoginInfo.class));
        request.addParam("uid", avatar.getUid());
        request.addParam("t", avatar.getT());
        request.addParam("signature", avatar.getSignature());
        request.addParam("photocreate", avatar.getPhotoCreate());
        // Adding a file switches performBytes to multipart encoding. The part is named facebyte
        // and uses the file's own name.
        request.addFile("facebyte", avatar.getFile().getName(), avatar.getFile(), "application/octet-stream");
        return (LoginInfo) execute(request);
    }

    /**
     * 取图片验证码
     */
    public static LoginAuthenticationBean requestCaptchaImage(String captchaId) throws VolleyError {
        // A GET with a null listener: the captcha id goes into the query string, and the raw bytes
        // come back without being decoded as text.
        byte[] data = performBytes(new FormRequest<Object>(FormRequest.GET, PASSPORT + "captcha/image",
                params("id", captchaId), null));
        // decodeByteArray returns null when the bytes are not a decodable image, and that null
        // goes into the bean as it is.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return new LoginAuthenticationBean(bitmap);
    }

    private static String perform(FormRequest<?> request) throws VolleyError {
        // Decodes the whole body as UTF-8 for listener parsing.
        return new String(performBytes(request), StandardCharsets.UTF_8);
    }

    private static byte[] performBytes(FormRequest<?> request) throws VolleyError {
        HttpURLConnection conn = null;
        try {
            String url = request.getUrl();
            // Only GET puts params in the address. They are joined with & when the address already
            // has a query and with ? otherwise; POST sends them in the body.
            if (request.getMethod() == FormRequest.GET && !request.getParams().isEmpty()) {
                url += (url.contains("?") ? "&" : "?") + encode(request.getParams());
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // Empty when there is no context or no stored cookies, and then no Cookie header is
            // sent.
            String cookie = cookieHeader();
            if (!cookie.isEmpty()) {
                conn.setRequestProperty("Cookie", cookie);
            }
            if (request.getMethod() == FormRequest.POST) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // With no files the body is URL-encoded form data; any file switches it to
                // multipart.
                if (request.getFiles().isEmpty()) {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(encode(request.getParams()).getBytes(StandardCharsets.UTF_8));
                    }
                } else {
                    writeMultipart(conn, request);
                }
            }
            // getResponseCode sends the request and waits for the reply. Any status other than
            // 200, including other 2xx codes, fails the call.
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new VolleyError("HTTP " + status + " from " + request.getUrl());
            }
            try (InputStream in = conn.getInputStream()) {
                return readAll(in);
            }
        } catch (IOException e) {
            // Wraps every IOException, including timeouts and a malformed address, with the
            // request address as its message.
            throw new VolleyError("request failed: " + request.getUrl(), e);
        } finally {
            // Runs on both success and failure, after the body has been read in full or the call
            // has failed.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Joins the stored cookies as name=value pairs separated by "; ", for example uid=1; PPU=abc.
     * The values are written without encoding.
     */
    private static String cookieHeader() {
        Context context = NetworkConfig.getContext();
        if (context == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : CookieStore.getCookies(context).entrySet()) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    private static void writeMultipart(HttpURLConnection conn, FormRequest<?> request) throws IOException {
        // The boundary is made from the current time in milliseconds.
        String boundary = "----loginsdk" + System.currentTimeMillis();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
            // Text fields are written first, each as its own part, and a null value is written as
            // empty.
            for (Map.Entry<String, String> entry : request.getParams().entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write((entry.getValue() == null ? "" : entry.getValue()).getBytes(StandardCharsets.UTF_8));
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            for (FormRequest.FilePart part : request.getFiles()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.name
                        + "\"; filename=\"" + part.fileName + "\"\r\nContent-Type: " + part.contentType
                        + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                // Each file is read fully into memory before it is written, so a file costs its
                // whole size in heap during the upload.
                try (InputStream in = new FileInputStream(part.file)) {
                    out.write(readAll(in));
                }
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            // The closing delimiter ends the body. Closing the stream finishes the upload before
            // getResponseCode reads the reply.
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Form-encodes the entries in map order with URLEncoder and UTF-8, so spaces become +. For
     * example, {a=x y, b=null} gives a=x+y&b=.
     */
    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Copies the stream in 8 KB chunks until it ends. Closing the stream is left to the caller's
     * try-with-resources.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
