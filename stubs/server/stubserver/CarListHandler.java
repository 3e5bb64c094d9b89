package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's servers: the used-car listings, from stubs/data/cars.json (each car names
 * its model in catalogue.json and its city in cities.json).
 * <ul>
 * <li>carprice.example/api/list/ershouche/ (also list-api.example and wireless.example /api/list):
 * the cars of the city (location = city id, else localname = its dirname), holding the keyword
 * key in their title, matching filterParams (a JSON object: brand (a brand's value, or one of its
 * series': the drawer's pick, as its rows are keyed), series, price "min_max" in 万
 * with either side open, category sedan|suv|ev, guarantee 1, sort; a pk/pv pair sets the key pk to
 * pv), sorted (sort: price_asc, price_desc, age_asc, mileage_asc; else newest post first) and
 * paged (page from 1, pageSize 6 unless asked: the data holds a few cars a city). Answer: {"status":"0","msg":"","result":{"getListInfo":
 * "&lt;JSON text&gt;"[, "getFilterInfo": "&lt;JSON text&gt;" when action asks for it]}}; the list is
 * {pageIndex, pageSize, totalCount, lastPage, infolist:[{itemtype "newdefault", infoID, title,
 * picUrl, miaoshu, priceTags, guchejiaTags (the estimate, EstimateHandler's rule), picTag,
 * cityName, postDate, biz, ...}]}, the filter bar {filterItems:[brand→series (type sideslipbrand: the
 * drawer, the hot ones in subList, all by letter in subMap after its "不限" row; each brand's "不限"
 * row sends the brand, useChildSelected keeps a chosen series), price (jiage: grid items gridprice and a bubbleslider), category (leixing)], more (sidemore,
 * useChildSelected: its groups' choices are kept): {guarantee (baozhang)}, sort} with the chosen items marked selected.</li>
 * <li>app.example/api/search/infotiplist/1/29/?key=: suggestions for the keyword, brands and series
 * whose name holds it, as {"result":[[value, text], ...]}.</li>
 * </ul>
 */
public class CarListHandler implements HostHandler {
    private static final JsonArray CARS = StubData.read("cars.json").getAsJsonObject().getAsJsonArray("cars");
    private static final int PAGE_SIZE = 6;

    @Override
    public boolean matches(String host, String path) {
        return host.equals("carprice.example") && path.startsWith("/api/list/ershouche")
                || host.matches("(list-api|wireless)\\.example") && path.startsWith("/api/list")
                || host.equals("app.example") && path.startsWith("/api/search/infotiplist");
    }

    @Override
    public void handle(StubExchange ex) throws IOException {
        if (ex.path.startsWith("/api/search/infotiplist")) {
            suggest(ex);
            return;
        }
        Map<String, String> filter = filterParams(ex.param("filterParams"));
        String cityId = ex.param("location");
        if (cityId == null || cityId.isEmpty()) {
            JsonObject c = CityHandler.city(ex.param("localname", ""));
            cityId = c == null ? null : CatalogueHandler.str(c, "id");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : CARS) {
            JsonObject car = e.getAsJsonObject();
            if (matches(car, cityId, ex.param("key"), filter)) found.add(car);
        }
        found.sort(order(filter.get("sort")));
        int page = Math.max(1, ex.intParam("page", 1));
        int size = Math.max(1, ex.intParam("pageSize", PAGE_SIZE));
        JsonArray infolist = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) infolist.add(row(found.get(i)));
        JsonObject list = new JsonObject();
        list.addProperty("pageIndex", String.valueOf(page));
        list.addProperty("pageSize", String.valueOf(size));
        list.addProperty("totalCount", String.valueOf(found.size()));
        list.addProperty("lastPage", String.valueOf(page * size >= found.size()));
        list.add("infolist", infolist);

        JsonObject result = new JsonObject();
        result.addProperty("getListInfo", list.toString());
        if (ex.param("action", "getListInfo").contains("getFilterInfo")) {
            result.addProperty("getFilterInfo", filterInfo(filter).toString());
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", "0");
        out.addProperty("msg", "");
        out.add("result", result);
        ex.json(out);
    }

    private static Map<String, String> filterParams(String json) {
        Map<String, String> m = new HashMap<>();
        if (json == null || json.trim().isEmpty()) return m;
        try {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                if (!e.getValue().isJsonNull()) m.put(e.getKey(), e.getValue().getAsString());
            }
        } catch (RuntimeException notAnObject) {
            return m;
        }
        if (m.containsKey("pk") && !m.get("pk").isEmpty()) m.put(m.get("pk"), m.getOrDefault("pv", ""));
        // the drawer's pick comes as brand: a series' value there stands for that series
        for (JsonElement b : CatalogueHandler.carBrands()) {
            for (JsonElement s : b.getAsJsonObject().getAsJsonArray("series")) {
                if (CatalogueHandler.str(s.getAsJsonObject(), "value").equals(m.get("brand"))) m.put("series", m.remove("brand"));
            }
        }
        m.values().removeIf(String::isEmpty);
        return m;
    }

    private static boolean matches(JsonObject car, String cityId, String key, Map<String, String> f) {
        JsonObject found = CatalogueHandler.findModel(CatalogueHandler.str(car, "modelid"));
        if (found == null) return false;
        JsonObject series = found.getAsJsonObject("series");
        if (cityId != null && !cityId.isEmpty() && !cityId.equals(CatalogueHandler.str(car, "cityId"))) return false;
        if (key != null && !key.trim().isEmpty() && !title(car).toLowerCase().contains(key.trim().toLowerCase())) return false;
        if (f.containsKey("brand") && !f.get("brand").equals(CatalogueHandler.str(found.getAsJsonObject("brand"), "value"))) return false;
        if (f.containsKey("series") && !f.get("series").equals(CatalogueHandler.str(series, "value"))) return false;
        if (f.containsKey("category") && !f.get("category").equals(CatalogueHandler.str(series, "category"))) return false;
        if ("1".equals(f.get("guarantee")) && !car.get("guarantee").getAsBoolean()) return false;
        if (f.containsKey("price")) {
            String[] r = (f.get("price") + " ").split("_", 2);
            double p = car.get("price").getAsDouble();
            try {
                if (!r[0].trim().isEmpty() && p < Double.parseDouble(r[0].trim())) return false;
                if (r.length > 1 && !r[1].trim().isEmpty() && p > Double.parseDouble(r[1].trim())) return false;
            } catch (NumberFormatException ignored) {
                // a price range that is not numbers filters nothing
            }
        }
        return true;
    }

    private static Comparator<JsonObject> order(String sort) {
        Comparator<JsonObject> byId = Comparator.comparing(c -> CatalogueHandler.str(c, "infoId"));
        if (sort == null) sort = "";
        switch (sort) {
            case "price_asc":
                return Comparator.<JsonObject>comparingDouble(c -> c.get("price").getAsDouble()).thenComparing(byId);
            case "price_desc":
                return Comparator.<JsonObject>comparingDouble(c -> -c.get("price").getAsDouble()).thenComparing(byId);
            case "age_asc":
                return Comparator.<JsonObject, String>comparing(c -> CatalogueHandler.str(c, "regDate"), Collections.reverseOrder()).thenComparing(byId);
            case "mileage_asc":
                return Comparator.<JsonObject>comparingDouble(c -> c.get("mileage").getAsDouble()).thenComparing(byId);
            default:
                return Comparator.<JsonObject, String>comparing(c -> CatalogueHandler.str(c, "postDate"), Collections.reverseOrder()).thenComparing(byId);
        }
    }

    private static JsonObject row(JsonObject car) {
        JsonObject found = CatalogueHandler.findModel(CatalogueHandler.str(car, "modelid"));
        String id = CatalogueHandler.str(car, "infoId");
        String[] reg = CatalogueHandler.str(car, "regDate").split("-");
        JsonObject city = CityHandler.city(CatalogueHandler.str(car, "cityId"));
        double price = car.get("price").getAsDouble();
        double newPrice = found.getAsJsonObject("model").get("newPrice").getAsDouble();
        JsonObject o = new JsonObject();
        o.addProperty("itemtype", "newdefault");
        o.addProperty("infoID", id);
        o.addProperty("title", title(car));
        o.addProperty("picUrl", photo(id, 1));
        o.addProperty("miaoshu", reg[0] + "年/" + CatalogueHandler.price(car.get("mileage").getAsDouble()) + "万公里/"
                + (city == null ? "" : CatalogueHandler.str(city, "name")));
        o.addProperty("price", CatalogueHandler.price(price));
        JsonArray priceTags = new JsonArray();
        priceTags.add(tag("text", CatalogueHandler.price(price), "color", "#FF552E"));
        priceTags.add(tag("text", "新车价" + CatalogueHandler.price(newPrice) + "万", "color", "#999999"));
        o.addProperty("priceTags", priceTags.toString());
        JsonObject est = new JsonObject();
        est.addProperty("salesPriceValue", CatalogueHandler.price(estimate(car)));
        est.addProperty("salesPriceUnit", "万");
        est.addProperty("salesPriceText", "估车价");
        o.addProperty("guchejiaTags", est.toString());
        if (car.get("guarantee").getAsBoolean()) o.addProperty("picTag", tag("text", "质保", "color", "#2A8CF7").toString());
        o.addProperty("cityName", city == null ? "" : CatalogueHandler.str(city, "name"));
        o.addProperty("postDate", CatalogueHandler.str(car, "postDate"));
        o.addProperty("biz", String.valueOf(car.getAsJsonObject("seller").get("biz").getAsBoolean()));
        o.addProperty("shiPin", "false");
        o.addProperty("url", "https://app.example/api/detail/ershouche/" + id + "/");
        return o;
    }

    private static JsonObject filterInfo(Map<String, String> f) {
        JsonArray brands = new JsonArray();
        JsonArray hot = new JsonArray();
        for (JsonElement b : CatalogueHandler.carBrands()) {
            JsonObject bo = b.getAsJsonObject();
            String bv = CatalogueHandler.str(bo, "value");
            // every row is keyed "brand": a series row sends its value, a brand's "不限" row the brand's
            JsonObject bi = item("brand", CatalogueHandler.str(bo, "text"), bv, bv.equals(f.get("brand")));
            bi.addProperty("pinyin", CatalogueHandler.str(bo, "zimu"));
            bi.addProperty("listIcon", "https:" + CatalogueHandler.str(bo, "img"));
            JsonArray series = new JsonArray();
            series.add(item("-1", "不限", bv, bv.equals(f.get("brand"))));
            for (JsonElement s : bo.getAsJsonArray("series")) {
                String sv = CatalogueHandler.str(s.getAsJsonObject(), "value");
                boolean sel = sv.equals(f.get("series"));
                if (sel) bi.addProperty("selected", true);
                series.add(item("brand", CatalogueHandler.str(s.getAsJsonObject(), "text"), sv, sel));
            }
            bi.add("subList", series);
            brands.add(bi);
            if (bo.get("hot").getAsBoolean()) hot.add(bi);
        }
        JsonArray items = new JsonArray();
        // the bar shows a pick of any brand; the hot grid (subList) holds the hot ones
        JsonObject brand = typed(parent("brand", "品牌", brands), "sideslipbrand");
        brand.add("subList", hot);
        brand.addProperty("hotTitle", "热门品牌");
        brand.addProperty("useChildSelected", true);
        // the hot grid opens brands only: the "不限" row heads the list, whose row clears the brand
        JsonArray byLetter = new JsonArray();
        byLetter.add(item("-1", "不限", "", !f.containsKey("brand") && !f.containsKey("series")));
        byLetter.addAll(brands.deepCopy());
        brand.add("subMap", byLetter);
        items.add(brand);
        JsonArray prices = options(f.get("price"), "不限", "", "5万以下", "0_5", "5-10万", "5_10",
                "10-15万", "10_15", "15-20万", "15_20", "20-30万", "20_30", "30万以上", "30_");
        for (JsonElement e : prices) typed(e.getAsJsonObject(), "gridprice");
        // the slider under the grid: its range in 万, at the chosen price
        JsonObject slider = typed(item("price", "自定义价格", f.getOrDefault("price", ""), false), "bubbleslider");
        slider.addProperty("selectRange", "0_60");
        slider.addProperty("unit", "万");
        prices.add(slider);
        items.add(typed(parent("price", "价格", prices), "jiage"));
        items.add(typed(parent("category", "车型", options(f.get("category"), "不限", "", "轿车", "sedan", "SUV", "suv", "新能源", "ev")), "leixing"));
        JsonArray more = new JsonArray();
        more.add(typed(parent("guarantee", "保障", options(f.get("guarantee"), "不限", "", "有质保", "1")), "baozhang"));
        JsonObject out = new JsonObject();
        out.add("filterItems", items);
        JsonObject moreItem = typed(parent("more", "更多", more), "sidemore");
        moreItem.addProperty("useChildSelected", true);
        out.add("more", moreItem);
        out.add("sort", parent("sort", "排序", options(f.get("sort"), "默认排序", "", "价格最低", "price_asc",
                "价格最高", "price_desc", "车龄最短", "age_asc", "里程最少", "mileage_asc")));
        return out;
    }

    private static JsonArray options(String chosen, String... textValue) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < textValue.length; i += 2) {
            String v = textValue[i + 1];
            a.add(item(v.isEmpty() ? "-1" : v, textValue[i], v, v.isEmpty() ? chosen == null : v.equals(chosen)));
        }
        return a;
    }

    private static JsonObject parent(String id, String text, JsonArray subList) {
        JsonObject o = item(id, text, "", false);
        for (JsonElement e : subList) {
            JsonObject s = e.getAsJsonObject();
            if (s.has("selected") && s.get("selected").getAsBoolean() && !"-1".equals(CatalogueHandler.str(s, "id"))) {
                o.addProperty("selectedText", CatalogueHandler.str(s, "text"));
            }
        }
        o.add("subList", subList);
        return o;
    }

    /** The filter's kind as the app's panels tell them apart (type). */
    private static JsonObject typed(JsonObject o, String type) {
        o.addProperty("type", type);
        return o;
    }

    private static JsonObject item(String id, String text, String value, boolean selected) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("text", text);
        o.addProperty("value", value);
        o.addProperty("selected", selected);
        return o;
    }

    private static JsonObject tag(String k1, String v1, String k2, String v2) {
        JsonObject o = new JsonObject();
        o.addProperty(k1, v1);
        o.addProperty(k2, v2);
        return o;
    }

    private void suggest(StubExchange ex) throws IOException {
        String key = ex.param("key", "").trim().toLowerCase();
        JsonArray result = new JsonArray();
        if (!key.isEmpty()) {
            for (JsonElement b : CatalogueHandler.carBrands()) {
                JsonObject bo = b.getAsJsonObject();
                if (CatalogueHandler.str(bo, "text").toLowerCase().contains(key)) result.add(pair(bo));
                for (JsonElement s : bo.getAsJsonArray("series")) {
                    if (CatalogueHandler.str(s.getAsJsonObject(), "text").toLowerCase().contains(key)) result.add(pair(s.getAsJsonObject()));
                }
            }
        }
        JsonObject out = new JsonObject();
        out.add("result", result);
        ex.json(out);
    }

    private static JsonArray pair(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(CatalogueHandler.str(o, "value"));
        a.add(CatalogueHandler.str(o, "text"));
        return a;
    }

    /** Every car of cars.json. */
    public static JsonArray cars() {
        return CARS;
    }

    /** The car of that infoId, or null. */
    public static JsonObject car(String infoId) {
        for (JsonElement e : CARS) {
            if (CatalogueHandler.str(e.getAsJsonObject(), "infoId").equals(infoId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Its model's full name, e.g. "奥迪A4L 2019款 40 TFSI 进取型". */
    public static String title(JsonObject car) {
        JsonObject found = CatalogueHandler.findModel(CatalogueHandler.str(car, "modelid"));
        return found == null ? "" : CatalogueHandler.str(found.getAsJsonObject("model"), "text");
    }

    /** Its estimate by EstimateHandler's rule, from its model, registration, mileage, city and transfers. */
    public static double estimate(JsonObject car) {
        String[] reg = CatalogueHandler.str(car, "regDate").split("-");
        Map<String, String> cond = new HashMap<>();
        cond.put("guohu", CatalogueHandler.str(car, "transfers"));
        return EstimateHandler.value(CatalogueHandler.findModel(CatalogueHandler.str(car, "modelid")),
                Integer.parseInt(reg[0]), Integer.parseInt(reg[1]), car.get("mileage").getAsDouble(),
                CatalogueHandler.str(car, "cityId"), cond);
    }

    /** The URL of its n-th photo (placeholder images of pic2.imagecdn.example). */
    public static String photo(String infoId, int n) {
        return "https://pic2.imagecdn.example/p1/big/car_" + infoId + "_" + n + "_640x480.jpg";
    }
}
