package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.util.Collections;
import java.util.HashMap;

/**
 * Stand-in for the app's servers: what the appraisal result's lead form and lists ask
 * valuation.example for (the sections, recommendations and cost are AppraisalHandler's). Prices come
 * from EstimateHandler's rule and the listings of stubs/data/cars.json.
 * <ul>
 * <li>appapi/sellingClueConfig: the buy form's rows {name, title, inputType input|select|radio,
 * isFocus, placeholder, tags}: phone, budget, wanted model, loan.</li>
 * <li>appapi/aroundMarket?cityId&amp;modelValue: every city's value of the model three years old
 * with 4.5 万公里 (ItemListActivity type 0).</li>
 * <li>appapi/referenceCar?cityId&amp;modelValue: the listings of the model's series as trading records.</li>
 * <li>appapi/getRecomCarDealerList?cityId&amp;modelValue: the dealers listing the series, with how many
 * such cars each lists.</li>
 * </ul>
 */
public class AppraiseHandler implements HostHandler {
    private static final JsonArray CITIES = StubData.read("cities.json").getAsJsonObject().getAsJsonArray("cities");

    @Override
    public boolean matches(String host, String path) {
        return host.equals("valuation.example") && (path.equals("/appapi/sellingClueConfig")
                || path.equals("/appapi/aroundMarket") || path.equals("/appapi/referenceCar")
                || path.equals("/appapi/getRecomCarDealerList"));
    }

    @Override
    public void handle(StubExchange ex) throws IOException {
        if (ex.path.equals("/appapi/sellingClueConfig")) ex.json(clueConfig());
        else ex.json(list(ex));
    }

    private static JsonObject record(JsonObject car) {
        JsonObject f = CatalogueHandler.findModel(CatalogueHandler.str(car, "modelid"));
        JsonObject c = CityHandler.city(CatalogueHandler.str(car, "cityId"));
        JsonObject r = new JsonObject();
        r.addProperty("car", f == null ? "" : CatalogueHandler.str(f.getAsJsonObject("model"), "text"));
        r.addProperty("modelId58", CatalogueHandler.str(car, "modelid"));
        r.addProperty("city", CatalogueHandler.str(car, "cityId"));
        r.addProperty("cityName", c == null ? "" : CatalogueHandler.str(c, "name"));
        r.addProperty("color", CatalogueHandler.str(car, "color"));
        r.addProperty("escprice", price(car.get("price").getAsDouble()) + "万");
        r.addProperty("mileage", price(car.get("mileage").getAsDouble()) + "万公里");
        r.addProperty("regDate", CatalogueHandler.str(car, "regDate"));
        r.addProperty("postDate", CatalogueHandler.str(car, "postDate"));
        return r;
    }

    private static boolean sameSeries(JsonObject car, String series) {
        JsonObject f = CatalogueHandler.findModel(CatalogueHandler.str(car, "modelid"));
        return f != null && series.equals(CatalogueHandler.str(f.getAsJsonObject("series"), "value"));
    }

    private static JsonObject clueConfig() {
        JsonArray rows = new JsonArray();
        rows.add(row("phone", "手机号码", "input", 1, "请输入手机号码", null));
        rows.add(row("budget", "购车预算", "select", 1, null, new String[]{"5万以下", "5-10万", "10-15万", "15-20万", "20万以上"}));
        rows.add(row("modelName", "意向车型", "input", 0, "请输入意向车型", null));
        rows.add(row("loan", "需要贷款", "radio", 0, null, null));
        return ok("data", rows);
    }

    private static JsonObject row(String name, String title, String type, int focus, String hint, String[] tags) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("title", title);
        o.addProperty("inputType", type);
        o.addProperty("isFocus", focus);
        if (hint != null) o.addProperty("placeholder", hint);
        if (tags != null) {
            JsonArray t = new JsonArray();
            for (String s : tags) t.add(s);
            o.add("tags", t);
        }
        return o;
    }

    private static JsonObject list(StubExchange ex) {
        JsonObject found = CatalogueHandler.findModel(ex.param("modelValue"));
        if (found == null) return fail("车型不存在");
        String cityId = ex.param("cityId", "1");
        String series = CatalogueHandler.str(found.getAsJsonObject("series"), "value");
        LocalDate now = LocalDate.now();
        int[] reg = {now.getYear() - 3, now.getMonthValue()};
        JsonObject out = new JsonObject();
        out.addProperty("code", "100");
        JsonArray data = new JsonArray();
        if (ex.path.equals("/appapi/aroundMarket")) {
            for (JsonElement e : CITIES) {
                JsonObject c = e.getAsJsonObject();
                double v = EstimateHandler.value(found, reg[0], reg[1], 4.5, CatalogueHandler.str(c, "id"), Collections.emptyMap());
                JsonObject r = new JsonObject();
                r.addProperty("cityId", CatalogueHandler.str(c, "id"));
                r.addProperty("cityName", CatalogueHandler.str(c, "name"));
                r.addProperty("avgPrice", v);
                r.addProperty("avgPriceTxt", price(v) + "万");
                data.add(r);
            }
        } else if (ex.path.equals("/appapi/referenceCar")) {
            for (JsonElement e : CarListHandler.cars()) {
                if (sameSeries(e.getAsJsonObject(), series)) data.add(record(e.getAsJsonObject()));
            }
        } else {
            HashMap<String, JsonObject> dealers = new HashMap<>();
            for (JsonElement e : CarListHandler.cars()) {
                JsonObject car = e.getAsJsonObject();
                JsonObject s = car.getAsJsonObject("seller");
                if (!sameSeries(car, series) || s == null || !s.get("biz").getAsBoolean()) continue;
                JsonObject d = dealers.computeIfAbsent(CatalogueHandler.str(s, "name"), k -> {
                    JsonObject n = new JsonObject();
                    n.addProperty("title", k);
                    n.addProperty("location", CatalogueHandler.str(s, "address"));
                    n.addProperty("phoneNum", CatalogueHandler.str(s, "phone"));
                    n.addProperty("soldNumber", "0");
                    return n;
                });
                d.addProperty("soldNumber", String.valueOf(Integer.parseInt(d.get("soldNumber").getAsString()) + 1));
            }
            for (JsonObject d : dealers.values()) data.add(d);
        }
        out.add("data", data);
        return out;
    }

    private static JsonObject ok(String key, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "100");
        o.addProperty("state", 100);
        o.addProperty("desc", "");
        o.add(key, data);
        return o;
    }

    private static JsonObject fail(String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "-1");
        o.addProperty("state", -1);
        o.addProperty("desc", desc);
        return o;
    }

    private static double round(double v) {
        return EstimateHandler.round(v);
    }

    private static String price(double wan) {
        return CatalogueHandler.price(round(wan));
    }
}
