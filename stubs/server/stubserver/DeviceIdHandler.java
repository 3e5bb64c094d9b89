package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's servers: the device-id server, cdata.sdk.example/api/v1/sdk/{gettoken,
 * getfp, aos/report, aos/timer}. The body is AES ("AES", as the module sends it) with the path's
 * key, gzipped inside for report and timer; its params carry an HMAC-SHA256 "signature" (Base64) over
 * "https" + "post" + host + path + "?" + the sorted params, with the path's sign key. The keys are
 * the ones the module names, placeholders as it names them: where the cipher refuses one, the
 * module cannot send its body at all, and a body that does not decrypt or verify gets a 400 here.
 * A verified token or fingerprint request gets code 0 and ids in "data": the device id and cid it
 * sent (new ones when it sent none), a new sid for the session, and a smart id made from the
 * device id; report and timer get code 0.
 */
public class DeviceIdHandler implements HostHandler {
    private static final String HOST = "cdata.sdk.example";

    @Override
    public boolean matches(String host, String path) {
        return host.equals(HOST) && path.startsWith("/api/v1/sdk/");
    }

    @Override
    public void handle(StubExchange ex) throws IOException {
        String kind = ex.path.substring("/api/v1/sdk/".length());
        String key;
        String signKey;
        boolean gzip = false;
        switch (kind) {
            case "gettoken":
                key = "<TOKEN_ENCRYPT_KEY>";
                signKey = "<TOKEN_SIGN_KEY>";
                break;
            case "getfp":
                key = "<FINGERPRINT_ENCRYPT_KEY>";
                signKey = "<FINGERPRINT_SIGN_KEY>";
                break;
            case "aos/report":
                key = "<REPORT_ENCRYPT_KEY>";
                signKey = "<REPORT_SIGN_KEY>";
                gzip = true;
                break;
            case "aos/timer":
                key = "<TIMER_ENCRYPT_KEY>";
                signKey = "<TIMER_SIGN_KEY>";
                gzip = true;
                break;
            default:
                ex.notFound();
                return;
        }
        TreeMap<String, String> params;
        try {
            byte[] plain = aes(Cipher.DECRYPT_MODE, key, ex.body());
            if (gzip) {
                plain = gunzip(plain);
            }
            params = new TreeMap<>();
            JsonElement json = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8));
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                params.put(e.getKey(), e.getValue().getAsString());
            }
        } catch (Exception e) {
            ex.send(400, "text/plain", ("body does not decrypt: " + e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!sign(ex.path, params, signKey).equals(params.get("signature"))) {
            reply(ex, key, 403, "signature mismatch", null);
            return;
        }
        JsonObject data = null;
        if (kind.equals("gettoken") || kind.equals("getfp")) {
            data = new JsonObject();
            String deviceId = params.getOrDefault("deviceid", "");
            if (deviceId.isEmpty()) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
            String cid = params.getOrDefault("cid", "");
            if (cid.isEmpty()) {
                cid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            }
            data.addProperty("deviceid", deviceId);
            data.addProperty("cid", cid);
            data.addProperty("sid", UUID.randomUUID().toString().replace("-", ""));
            data.addProperty("smartid", md5(deviceId));
        }
        reply(ex, key, 0, "ok", data);
    }

    private static void reply(StubExchange ex, String key, int code, String msg, JsonObject data) throws IOException {
        JsonObject out = new JsonObject();
        out.addProperty("code", String.valueOf(code));
        out.addProperty("msg", msg);
        if (data != null) {
            out.add("data", data);
        }
        try {
            ex.send(200, "application/octet-stream",
                    aes(Cipher.ENCRYPT_MODE, key, out.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static String sign(String path, TreeMap<String, String> params, String signKey) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().equals("signature")) continue;
            if (query.length() > 0) query.append('&');
            query.append(e.getKey()).append('=').append(e.getValue());
        }
        String text = "https" + "post" + HOST + path + "?" + query;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return java.util.Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    private static byte[] aes(int mode, String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(data);
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    private static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
