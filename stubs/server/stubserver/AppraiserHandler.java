package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's servers: the appraisers (stubs/data/appraisers.json) on valuation.example.
 * Appraisers "for" a series and city are those of the city who handle the series, then the city's
 * others, then those elsewhere who handle the series; series -2 is every series (the list's 全部车系).
 * <ul>
 * <li>carsample/appGjsList/{series}/{city}: {code "100", data {seriesValue, seriesName, brandValue,
 * cityId, cityName, result:[{userid, username, company, userDesc, picurl, phone400}]}}.</li>
 * <li>appapi/evalUserCenter?evalUserId: {code "100", data {userData {username, userid, company,
 * cityName, workyear, evalRate, evalPersonCount, evalCarCount, usertel, userpic, likeSeries
 * [{brandName, likeList}]}, recomData [listed cars of the city in the series they handle]}};
 * code "-1" for an unknown one.</li>
 * <li>appapi/wCard?evalUserId: {code 100, data {username, picUrl}} for the chat card.</li>
 * <li>appapi/collectEvalUser?type&amp;userid_collect: type 1 collects, 0 uncollects, 2 asks
 * ({code "100"} done / collected, "0" not, "-1" no user); appapi/queryEvalUser: the collected ones
 * as {Code "100", result:[{userid, username, company, userDesc, picurl, cityValue, index}]}. The
 * user is CollectHandler's (PPU cookie, else the device's).</li>
 * </ul>
 */
public class AppraiserHandler implements HostHandler {
    private static final JsonArray APPRAISERS = StubData.read("appraisers.json").getAsJsonObject().getAsJsonArray("appraisers");
    private static final Map<String, Set<String>> COLLECTED = new ConcurrentHashMap<>();

    @Override
    public boolean matches(String host, String path) {
        return host.equals("valuation.example") && (path.startsWith("/carsample/appGjsList/") || path.equals("/appapi/evalUserCenter")
                || path.equals("/appapi/wCard") || path.equals("/appapi/collectEvalUser") || path.equals("/appapi/queryEvalUser"));
    }

    @Override
    public void handle(StubExchange ex) throws IOException {
        JsonObject out = new JsonObject();
        if (ex.path.startsWith("/carsample/appGjsList/")) {
            String[] p = ex.path.substring("/carsample/appGjsList/".length()).split("/");
            list(p[0], p.length > 1 ? p[1] : "", out);
        } else if (ex.path.equals("/appapi/evalUserCenter")) {
            detail(appraiser(ex.param("evalUserId")), out);
        } else if (ex.path.equals("/appapi/wCard")) {
            JsonObject a = appraiser(ex.param("evalUserId"));
            out.addProperty("code", a == null ? -1 : 100);
            if (a != null) {
                JsonObject d = new JsonObject();
                d.addProperty("username", s(a, "username"));
                d.addProperty("picUrl", pic(a));
                out.add("data", d);
            }
        } else if (ex.path.equals("/appapi/collectEvalUser")) {
            collect(ex, out);
        } else {
            String user = CollectHandler.user(ex);
            JsonArray result = new JsonArray();
            if (user != null) {
                List<String> ids = new ArrayList<>(collected(user));
                Collections.reverse(ids);
                int index = 0;
                for (String id : ids) {
                    JsonObject a = appraiser(id);
                    if (a == null) continue;
                    JsonObject o = brief(a);
                    o.addProperty("userid", Long.parseLong(s(a, "userid")));
                    o.addProperty("cityValue", Integer.parseInt(s(a, "cityId")));
                    o.addProperty("index", index++);
                    result.add(o);
                }
            }
            out.addProperty("Code", user == null ? "-1" : "100");
            out.addProperty("Desc", user == null ? "请先登录" : "");
            out.add("result", result);
        }
        ex.json(out);
    }

    private static void list(String series, String cityId, JsonObject out) {
        JsonArray result = new JsonArray();
        for (JsonObject a : forSeries(cityId, series)) result.add(brief(a));
        JsonObject data = new JsonObject();
        JsonObject found = seriesModel(series);
        JsonObject city = CityHandler.city(cityId);
        data.addProperty("seriesValue", series);
        data.addProperty("seriesName", found == null ? "" : s(found.getAsJsonObject("series"), "text"));
        data.addProperty("brandValue", found == null ? "" : s(found.getAsJsonObject("brand"), "value"));
        data.addProperty("cityId", cityId);
        data.addProperty("cityName", city == null ? "" : s(city, "name"));
        data.add("result", result);
        out.addProperty("code", "100");
        out.addProperty("state", 1);
        out.add("data", data);
    }

    private static void detail(JsonObject a, JsonObject out) {
        if (a == null) {
            out.addProperty("code", "-1");
            out.addProperty("desc", "评估师不存在");
            return;
        }
        JsonObject city = CityHandler.city(s(a, "cityId"));
        JsonObject u = new JsonObject();
        u.addProperty("username", s(a, "username"));
        u.addProperty("userid", s(a, "userid"));
        u.addProperty("company", s(a, "company"));
        u.addProperty("cityName", city == null ? "" : s(city, "name"));
        u.addProperty("workyear", a.get("workyear").getAsInt());
        u.addProperty("evalPersonCount", a.get("evalPersonCount").getAsInt());
        u.addProperty("evalCarCount", a.get("evalCarCount").getAsInt());
        u.addProperty("evalRate", Math.min(99, 90 + a.get("workyear").getAsInt()) + "%");
        u.addProperty("usertel", s(a, "tel"));
        u.addProperty("userpic", pic(a));
        Map<String, JsonArray> byBrand = new java.util.LinkedHashMap<>();
        for (JsonElement sv : a.getAsJsonArray("series")) {
            JsonObject f = seriesModel(sv.getAsString());
            if (f != null) byBrand.computeIfAbsent(s(f.getAsJsonObject("brand"), "text"), k -> new JsonArray()).add(s(f.getAsJsonObject("series"), "text"));
        }
        JsonArray like = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byBrand.entrySet()) {
            JsonObject l = new JsonObject();
            l.addProperty("brandName", e.getKey());
            l.add("likeList", e.getValue());
            like.add(l);
        }
        u.add("likeSeries", like);
        JsonArray recom = new JsonArray();
        for (JsonElement e : CarListHandler.cars()) {
            JsonObject car = e.getAsJsonObject();
            JsonObject f = CatalogueHandler.findModel(s(car, "modelid"));
            if (f != null && s(car, "cityId").equals(s(a, "cityId"))
                    && a.getAsJsonArray("series").contains(f.getAsJsonObject("series").get("value"))) {
                recom.add(carBean(car));
            }
        }
        JsonObject data = new JsonObject();
        data.add("userData", u);
        data.add("recomData", recom);
        out.addProperty("code", "100");
        out.addProperty("desc", "");
        out.add("data", data);
    }

    private static void collect(StubExchange ex, JsonObject out) {
        String user = CollectHandler.user(ex);
        JsonObject a = appraiser(ex.param("userid_collect"));
        String code, desc;
        if (user == null) {
            code = "-1";
            desc = "请先登录";
        } else if (a == null) {
            code = "0";
            desc = "评估师不存在";
        } else {
            Set<String> mine = collected(user);
            String id = s(a, "userid");
            int type = ex.intParam("type", 2);
            boolean ok = type == 1 ? mine.add(id) || true : type == 0 ? mine.remove(id) : mine.contains(id);
            code = ok ? "100" : "0";
            desc = type == 1 ? "收藏成功" : type == 0 ? (ok ? "已取消收藏" : "未收藏该评估师") : (ok ? "已收藏" : "未收藏");
        }
        out.addProperty("code", code);
        out.addProperty("state", "100".equals(code) ? 1 : 0);
        out.addProperty("desc", desc);
    }

    /** Up to 5 appraisers for the series in that city, as the estimate's goldEstimator list. */
    static JsonArray estimators(String cityId, String series) {
        JsonArray out = new JsonArray();
        JsonObject f = seriesModel(series);
        for (JsonObject a : forSeries(cityId, series)) {
            if (out.size() == 5) break;
            JsonObject o = new JsonObject();
            o.addProperty("dataFrom", 1);
            o.addProperty("picUrl", pic(a));
            o.addProperty("seriesName", f == null ? "" : s(f.getAsJsonObject("series"), "text"));
            try {
                o.addProperty("seriesValue", Integer.parseInt(series));
                o.addProperty("cityId", Integer.parseInt(s(a, "cityId")));
            } catch (NumberFormatException truck) {
                // truck series ids are not numbers: left out
            }
            o.addProperty("userId", s(a, "userid"));
            o.addProperty("telNum", s(a, "tel"));
            o.addProperty("userName", s(a, "username"));
            o.addProperty("companyName", s(a, "company"));
            o.addProperty("desc", s(a, "userDesc"));
            o.addProperty("title", "金牌评估师");
            out.add(o);
        }
        return out;
    }

    private static List<JsonObject> forSeries(String cityId, String series) {
        List<JsonObject> handles = new ArrayList<>(), city = new ArrayList<>(), elsewhere = new ArrayList<>();
        for (JsonElement e : APPRAISERS) {
            JsonObject a = e.getAsJsonObject();
            boolean s = series.equals("-2") || a.getAsJsonArray("series").toString().contains("\"" + series + "\"");
            if (s(a, "cityId").equals(cityId)) (s ? handles : city).add(a);
            else if (s) elsewhere.add(a);
        }
        handles.addAll(city);
        handles.addAll(elsewhere);
        return handles;
    }

    private static JsonObject brief(JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("userid", s(a, "userid"));
        o.addProperty("username", s(a, "username"));
        o.addProperty("company", s(a, "company"));
        o.addProperty("userDesc", s(a, "userDesc"));
        o.addProperty("picurl", pic(a));
        o.addProperty("phone400", s(a, "tel"));
        return o;
    }

    private static JsonObject carBean(JsonObject car) {
        String id = s(car, "infoId");
        JsonObject city = CityHandler.city(s(car, "cityId"));
        JsonObject o = new JsonObject();
        o.addProperty("title", CarListHandler.title(car));
        o.addProperty("picurl", CarListHandler.photo(id, 1));
        o.addProperty("priceValue", CatalogueHandler.price(car.get("price").getAsDouble()));
        o.addProperty("priceUnit", "万");
        o.addProperty("mileageValue", CatalogueHandler.price(car.get("mileage").getAsDouble()));
        o.addProperty("mileageUnit", "万公里");
        o.addProperty("spsj", s(car, "regDate").substring(0, 4) + "年上牌");
        o.addProperty("cityName", city == null ? "" : s(city, "name"));
        o.addProperty("pubTime", s(car, "postDate"));
        JsonObject action = new JsonObject();
        action.addProperty("infoID", id);
        o.add("detailAction", action);
        return o;
    }

    private static JsonObject seriesModel(String series) {
        for (JsonElement b : CatalogueHandler.carBrands()) {
            for (JsonElement sr : b.getAsJsonObject().getAsJsonArray("series")) {
                if (s(sr.getAsJsonObject(), "value").equals(series)) {
                    JsonObject f = new JsonObject();
                    f.add("series", sr);
                    f.add("brand", b);
                    return f;
                }
            }
        }
        return null;
    }

    private static JsonObject appraiser(String id) {
        for (JsonElement e : APPRAISERS) {
            if (s(e.getAsJsonObject(), "userid").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static Set<String> collected(String user) {
        return COLLECTED.computeIfAbsent(user, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    private static String pic(JsonObject a) {
        return "https://img7.example/appraiser/" + s(a, "userid") + "_120x120.png";
    }

    private static String s(JsonObject o, String k) {
        return CatalogueHandler.str(o, k);
    }
}
