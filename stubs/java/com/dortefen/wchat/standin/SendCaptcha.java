package com.dortefen.wchat.standin;

import com.dortefen.wchat.api.Define;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the chat server's send limit, a part of the chat engine stand-in (WChatStandIn):
 * a sender's sixth message to one receiver within a minute is refused with 40021, and so is each
 * later message of that sender, until the sender passes a slide captcha. The captcha is the slide
 * captcha server's (verify.example, stubserver.VerifyHandler): the session request
 * /msg/get_captcha asks it for a session ({"data":{"sessionId","level"}}), and
 * /msg/validate_captcha (sessionId, successToken) asks it whether the slider passed that session
 * with that token; a pass lifts the sender's limit.
 */
final class SendCaptcha {

    static final int ERROR_CAPTCHA = 40021;
    private static final int LIMIT = 5;
    private static final long WINDOW = 60 * 1000;
    private static final String VERIFY = "https://verify.example/captcha/";

    /** "sender>receiver" -> times of the sends let through within the window */
    private static final Map<String, List<Long>> sends = new HashMap<>();
    private static final Set<String> due = new HashSet<>();
    /** captcha session -> the sender it was given to */
    private static final Map<String, String> sessions = Collections.synchronizedMap(new HashMap<String, String>());

    /** Whether the sender must pass a captcha first; a send let through is counted. */
    static synchronized boolean refuses(String sender, String receiver) {
        long now = System.currentTimeMillis();
        List<Long> times = sends.get(sender + ">" + receiver);
        if (times == null) {
            times = new ArrayList<>();
            sends.put(sender + ">" + receiver, times);
        }
        for (Iterator<Long> it = times.iterator(); it.hasNext(); ) {
            if (now - it.next() >= WINDOW) {
                it.remove();
            }
        }
        if (due.contains(sender) || times.size() >= LIMIT) {
            due.add(sender);
            return true;
        }
        times.add(now);
        return false;
    }

    /**
     * Answers the captcha session requests (false for any other url), on a thread of their own, as
     * the verify server is asked over HTTP.
     */
    static boolean answers(final Object self, final String url, final Map<String, String> p, final String sender, final Object cb) {
        if (!"/msg/get_captcha".equals(url) && !"/msg/validate_captcha".equals(url)) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Define.ErrorInfo result = new Define.ErrorInfo(0, "success", WChatStandIn.CATEGORY);
                String data = "{\"data\":{}}";
                try {
                    if (url.equals("/msg/get_captcha")) {
                        String session = ask("session", new HashMap<String, String>()).getString("sessionId");
                        sessions.put(session, sender);
                        data = new JSONObject().put("data", new JSONObject().put("sessionId", session).put("level", 1)).toString();
                    } else if (sender != null && sender.equals(sessions.get(p.get("sessionId")))
                            && ask("validate", p).optInt("status", 1) == 0) {
                        sessions.remove(p.get("sessionId"));
                        synchronized (SendCaptcha.class) {
                            due.remove(sender);
                            sends.keySet().removeIf(k -> k.startsWith(sender + ">"));
                        }
                    } else {
                        result = new Define.ErrorInfo(ERROR_CAPTCHA, "验证未通过，请重试", WChatStandIn.CATEGORY);
                    }
                } catch (Exception e) {
                    result = new Define.ErrorInfo(WChatStandIn.ERROR_NETWORK, "captcha server: " + e.getMessage(), WChatStandIn.CATEGORY);
                }
                WChatStandIn.post(self, 28673, 0, 0, result, data, cb);
            }
        }).start();
        return true;
    }

    /** POSTs the form to the verify server; its reply's data. */
    private static JSONObject ask(String path, Map<String, String> form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(VERIFY + path).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = conn.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        conn.disconnect();
        return new JSONObject(bytes.toString("UTF-8")).getJSONObject("data");
    }
}
