/*
 * Runs each captcha HTTP call on a shared thread pool and posts its outcome to the main looper
 * through one Handler, so callbacks may touch views directly. get and post share one request path
 * that differs only in whether a form body is written, while getBitmap decodes the body into a
 * Bitmap instead. Every path calls back even when the connection fails: with a null bitmap, or
 * with status 0 and a network-failure message.
 */
package com.dortefen.xxzl.vcode.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.dortefen.xxzl.vcode.result.HttpResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP of the captcha: requests run on a worker thread, their results come back on the main
 * thread.
 */
public class CaptchaHttp {
    /**
     * A cached pool starts a thread whenever none is idle, so concurrent requests are not queued
     * behind one another.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper when the class loads, so every callback below runs on the UI thread
     * whichever worker finished.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface BitmapCallback {
        /** bitmap is null when the image could not be had. */
        void onBitmap(Bitmap bitmap);
    }

    public static void get(final String url, final ResponseCallback callback) {
        // A null form is what marks a GET: request then skips the method, header and body setup.
        request(url, null, callback);
    }

    public static void post(final String url, final Map<String, String> form, final ResponseCallback callback) {
        // A non-null form, even an empty one, makes the call a POST with a form-encoded body.
        request(url, form, callback);
    }

    public static void getBitmap(final String url, final BitmapCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    // Any status other than 200 leaves bitmap null, and decodeByteArray also
                    // yields null for bytes it cannot decode, so the callback gets null in both
                    // cases.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        byte[] data = read(conn.getInputStream());
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    // The failure is only printed; the callback below still runs, with null.
                    e.printStackTrace();
                }
                // Copied into a final local so the main-thread Runnable can capture it.
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBitmap(result);
                    }
                });
            }
        });
    }

    private static void request(final String url, final Map<String, String> form, final ResponseCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays 0 when the failure comes before a response code is read, which HttpResult
                // reports as not a success.
                int status = 0;
                final CaptchaResponse response = new CaptchaResponse();
                JSONObject json = null;
                HttpURLConnection conn = null;
                InputStream in = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    if (form != null) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream os = conn.getOutputStream();
                        os.write(encodeForm(form).getBytes("UTF-8"));
                        os.close();
                    }
                    status = conn.getResponseCode();
                    in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    response.body = in == null ? "" : new String(read(in), "UTF-8");
                    conn.disconnect();
                    try {
                        // A body that is not a JSON object, such as an HTML error page or "",
                        // throws here: json stays null and the message names the status, for
                        // example 502 inside the parentheses.
                        json = new JSONObject(response.body);
                        response.message = json.optString("msg", "");
                    } catch (Exception e) {
                        response.message = "服务器返回错误(" + status + ")";
                    }
                } catch (Exception e) {
                    // Connect, write, read and timeout failures all land here with the network
                    // message; status keeps whatever was read before, 0 if nothing.
                    response.message = "网络连接失败，请稍后再试";
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception ignored) {
                        }
                    }
                    // Covers the paths where an exception skipped the disconnect inside the try.
                    if (conn != null) conn.disconnect();
                }
                final HttpResult result = new HttpResult(status);
                final JSONObject responseJson = json;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Status, text and parsed JSON arrive together; json is null whenever the
                        // body was not an object.
                        callback.onResult(result, response, responseJson);
                    }
                });
            }
        });
    }

    /**
     * Joins URL-encoded key=value pairs with '&' in the map's iteration order; a null value is
     * sent as empty, so {a: "x y", b: null} becomes "a=x+y&b=".
     */
    private static String encodeForm(Map<String, String> form) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies 4096-byte chunks until read returns 0 or -1, then closes the stream itself.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
