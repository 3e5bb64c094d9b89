package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's servers: the web pages the app's web screens open (terms, privacy, about,
 * feedback, the service tiles' pages), from stubs/data/pages.json: each route names hosts, paths
 * and a page of title and paragraphs ({version} and {title} filled from the query and the route).
 * Two pages do work: feedback (a form; a POST with content stores it with phone and userid) and the
 * loan calculator (price 万, down payment %, months, yearly rate %: the monthly payment of an
 * equal-instalment loan, P·r·(1+r)^n / ((1+r)^n − 1) with r the monthly rate).
 */
public class PageHandler implements HostHandler {
    private static final JsonObject DATA = StubData.read("pages.json").getAsJsonObject();
    /** Feedback sent through the feedback page: phone, userid, content. */
    static final List<Map<String, String>> FEEDBACK = new CopyOnWriteArrayList<>();

    @Override
    public boolean matches(String host, String path) {
        return route(host, path) != null;
    }

    private static JsonObject route(String host, String path) {
        for (JsonElement e : DATA.getAsJsonArray("routes")) {
            JsonObject r = e.getAsJsonObject();
            if (host.matches(r.get("hosts").getAsString().replace(".", "\\.")) && path.matches(r.get("paths").getAsString().replace(".", "\\."))) {
                return r;
            }
        }
        return null;
    }

    @Override
    public void handle(StubExchange ex) throws IOException {
        JsonObject route = route(ex.host, ex.path);
        String name = route.get("page").getAsString();
        JsonObject page = DATA.getAsJsonObject("pages").getAsJsonObject(name);
        String title = fill(page.get("title").getAsString(), ex, route);
        StringBuilder body = new StringBuilder();
        for (JsonElement p : page.getAsJsonArray("paragraphs")) body.append("<p>").append(esc(fill(p.getAsString(), ex, route))).append("</p>\n");
        if ("feedback".equals(name)) feedback(ex, body);
        if ("calculator".equals(name)) calculator(ex, body);
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;padding:16px;color:#333}"
                + "input,textarea{display:block;width:100%;margin:6px 0 12px}</style></head>\n<body><h1>" + esc(title) + "</h1>\n"
                + body + "</body></html>\n";
        ex.send(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void feedback(StubExchange ex, StringBuilder body) throws IOException {
        if ("POST".equals(ex.method)) {
            String content = ex.param("content", "").trim();
            if (content.isEmpty()) {
                body.append("<p class=\"error\">请填写反馈内容</p>\n");
            } else {
                Map<String, String> f = new ConcurrentHashMap<>();
                f.put("phone", ex.param("phone", ""));
                f.put("userid", ex.param("userid", ""));
                f.put("content", content);
                FEEDBACK.add(f);
                body.append("<p class=\"done\">已收到您的反馈，谢谢！</p>\n");
                return;
            }
        }
        body.append("<form method=\"post\"><label>手机号<input name=\"phone\" value=\"").append(esc(ex.param("phone", "")))
                .append("\"></label><input type=\"hidden\" name=\"userid\" value=\"").append(esc(ex.param("userid", "")))
                .append("\"><label>反馈内容<textarea name=\"content\" rows=\"5\"></textarea></label>")
                .append("<button type=\"submit\">提交</button></form>\n");
    }

    private static void calculator(StubExchange ex, StringBuilder body) {
        double price = num(ex.param("price"), 10), down = num(ex.param("down"), 30), months = num(ex.param("months"), 36),
                rate = num(ex.param("rate"), 6);
        body.append("<form method=\"get\"><label>车价(万)<input name=\"price\" value=\"").append(CatalogueHandler.price(price))
                .append("\"></label><label>首付比例(%)<input name=\"down\" value=\"").append(CatalogueHandler.price(down))
                .append("\"></label><label>贷款期限(月)<input name=\"months\" value=\"").append((long) months)
                .append("\"></label><label>年利率(%)<input name=\"rate\" value=\"").append(CatalogueHandler.price(rate))
                .append("\"></label><button type=\"submit\">计算</button></form>\n");
        if (ex.param("price") == null) return;
        double principal = price * 10000 * (1 - down / 100), r = rate / 100 / 12;
        long n = Math.max(1, Math.round(months));
        double monthly = r == 0 ? principal / n : principal * r * Math.pow(1 + r, n) / (Math.pow(1 + r, n) - 1);
        body.append("<p class=\"result\">贷款 ").append(Math.round(principal)).append(" 元，每月还款 ").append(Math.round(monthly))
                .append(" 元，共付利息 ").append(Math.round(monthly * n - principal)).append(" 元</p>\n");
    }

    private static String fill(String text, StubExchange ex, JsonObject route) {
        return text.replace("{version}", ex.param("version", "")).replace("{title}", route.get("title").getAsString());
    }

    private static double num(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
