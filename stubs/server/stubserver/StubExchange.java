package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's servers: one request to the stand-in server and its reply. Parameters are
 * read from the query and from a form body; a JSON body is read with {@link #jsonBody()}.
 */
public class StubExchange {
    public final HttpExchange http;
    public final String method;
    public final String host;
    public final String path;
    private final Map<String, String> params = new LinkedHashMap<>();
    private byte[] body;
    private boolean replied;

    StubExchange(HttpExchange http) throws IOException {
        this.http = http;
        this.method = http.getRequestMethod();
        String h = http.getRequestHeaders().getFirst("Host");
        if (h == null) h = "";
        int colon = h.lastIndexOf(':');
        this.host = (colon > 0 ? h.substring(0, colon) : h).toLowerCase();
        this.path = http.getRequestURI().getRawPath();
        parseForm(http.getRequestURI().getRawQuery());
        String type = header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body(), StandardCharsets.UTF_8));
        }
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.put(k, v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** A query or form parameter, or null. */
    public String param(String name) {
        return params.get(name);
    }

    /** A query or form parameter, or def when absent or empty. */
    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (Exception e) {
            return def;
        }
    }

    public Map<String, String> params() {
        return params;
    }

    public String header(String name) {
        return http.getRequestHeaders().getFirst(name);
    }

    /** The value of a request cookie, or null. */
    public String cookie(String name) {
        String all = header("Cookie");
        if (all == null) return null;
        for (String c : all.split(";")) {
            int eq = c.indexOf('=');
            if (eq > 0 && c.substring(0, eq).trim().equals(name)) return c.substring(eq + 1).trim();
        }
        return null;
    }

    /** The request body (empty when none). */
    public byte[] body() throws IOException {
        if (body == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = http.getRequestBody()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            body = out.toByteArray();
        }
        return body;
    }

    /** The body read as a JSON object (an empty one when the body is not one). */
    public JsonObject jsonBody() throws IOException {
        try {
            JsonElement e = JsonParser.parseString(new String(body(), StandardCharsets.UTF_8));
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (Exception ignored) {
        }
        return new JsonObject();
    }

    public void json(JsonElement json) throws IOException {
        json(json.toString());
    }

    public void json(String json) throws IOException {
        send(200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    public void send(int status, String contentType, byte[] data) throws IOException {
        replied = true;
        http.getResponseHeaders().set("Content-Type", contentType);
        http.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = http.getResponseBody()) {
            out.write(data);
        }
    }

    public void notFound() throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", "404");
        o.addProperty("msg", "no stand-in answer for " + host + path);
        send(404, "application/json;charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    boolean replied() {
        return replied;
    }
}
