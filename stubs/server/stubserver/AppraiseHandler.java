package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the app's servers: the appraisal result's sections and the screens hanging off it,
 * on valuation.example. Every price comes from EstimateHandler's rule (EstimateHandler.value) and
 * the listings of stubs/data/cars.json; nothing is canned.
 * <ul>
 * <li>sections(...), added by EstimateHandler to each estimate: hisPriceData (the rule's value of
 * this car at each of the last five years of age), futurePriceData (the rule one, two and three
 * years on, and the monthly cost of estVehicleCostInfo), allNetPriceList / allNetPrice (the listed
 * cars of the same series: price by registration year; limits at 80 / 90 / 110 / 120 % of the value),
 * aroundMarket (the same car's value in each other city), tradingRecord (listings of the series),
 * reason (the rule's factors in words), supplyAndDemand (listings of the series in the city against
 * the estimates asked for it), goldEstimator (the appraisers of appGjsList).</li>
 * <li>appapi/getRecommendCar?resultCode&amp;cityId&amp;minRatio&amp;maxRatio: listings whose price is
 * within [minRatio, maxRatio] (0.8..1.2 by default) × the rule's value of that model three years old
 * with 4.5 万公里 in the city, the same series first.</li>
 * <li>appapi/estVehicleCostInfo (huochec/ for trucks)?modelValue: the monthly cost of keeping the
 * car: depreciation (the rule's value lost in the coming year / 12), insurance 3.5 % of the new
 * price a year, fuel 900 a month, upkeep 0.8 % of the new price a year, parking 300 a month.</li>
 * <li>appapi/sellingClueConfig: the buy form's rows (phone, budget, model, a radio for a loan).</li>
 * <li>appapi/aroundMarket, referenceCar, getRecomCarDealerList ?cityId&amp;modelValue: the lists of
 * ItemListActivity: each city's value, the series' listings, the dealers selling the series.</li>
 * <li>carsample/appGjsList/{chexi}/{city}, appapi/evalUserCenter, appapi/wCard: the appraisers
 * (stubs/data/appraisers.json) for a series and city, and one appraiser's details.</li>
 * </ul>
 */
public class AppraiseHandler implements HostHandler {
    private static final JsonArray APPRAISERS = StubData.read("appraisers.json").getAsJsonObject().getAsJsonArray("appraisers");
    private static final JsonArray CITIES = StubData.read("cities.json").getAsJsonObject().getAsJsonArray("cities");
    private static final String[] COST_COLORS = {"#4C6CBB", "#7094DA", "#FF552E", "#FFB400", "#2EAF5F"};

    @Override
    public boolean matches(String host, String path) {
        return host.equals("valuation.example") && (path.equals("/appapi/getRecommendCar")
                || path.endsWith("/estVehicleCostInfo") || path.equals("/appapi/sellingClueConfig")
                || path.equals("/appapi/aroundMarket") || path.equals("/appapi/referenceCar")
                || path.equals("/appapi/getRecomCarDealerList") || path.startsWith("/carsample/appGjsList/")
                || path.equals("/appapi/evalUserCenter") || path.equals("/appapi/wCard"));
    }

    @Override
    public void handle(StubExchange ex) throws IOException {
        String p = ex.path;
        if (p.equals("/appapi/getRecommendCar")) ex.json(recommend(ex));
        else if (p.endsWith("/estVehicleCostInfo")) ex.json(cost(ex.param("modelValue")));
        else if (p.equals("/appapi/sellingClueConfig")) ex.json(clueConfig());
        else if (p.startsWith("/carsample/appGjsList/")) {
            String[] parts = p.substring("/carsample/appGjsList/".length()).split("/");
            ex.json(ok("data", appraisers(parts[0], parts.length > 1 ? parts[1] : "")));
        } else if (p.equals("/appapi/evalUserCenter") || p.equals("/appapi/wCard")) {
            JsonObject a = appraiser(ex.param("userId", ex.param("userid", "")));
            if (a == null) ex.json(fail("评估师不存在"));
            else ex.json(ok("data", a));
        } else ex.json(list(ex));
    }

    // ---- the estimate's sections ----

    /** Adds the result page's sections to an estimate; value is the rule's value of this car. */
    public static void sections(JsonObject out, JsonObject found, int[] reg, double miles, String cityId, double value) {
        JsonObject series = found.getAsJsonObject("series");
        String seriesValue = CatalogueHandler.str(series, "value");
        double newPrice = found.getAsJsonObject("model").get("newPrice").getAsDouble();
        LocalDate now = LocalDate.now();
        double age = Math.max(0, (now.getYear() - reg[0]) + (now.getMonthValue() - reg[1]) / 12.0);

        // history: this car when it was 0..4 years younger (never before its registration)
        JsonObject his = new JsonObject();
        JsonArray keys = new JsonArray(), values = new JsonArray();
        for (int back = 4; back >= 0; back--) {
            if (back > age) continue;
            keys.add(String.valueOf(now.getYear() - back));
            values.add(price(valueAt(found, reg, miles * (age - back) / Math.max(age, 1e-9), cityId, age - back)));
        }
        his.add("hisPriceKeyList", keys);
        his.add("hisPriceValueList", values);
        his.addProperty("curEvalPriceText", "当前估值");
        his.addProperty("curEvalPrice", price(value));
        his.addProperty("priceUnit", "万");
        his.addProperty("newCarPriceText", "新车指导价");
        his.addProperty("newCarPrice", price(newPrice));
        his.addProperty("desc", "近" + keys.size() + "年价格累计下降<font color='#FF552E'>"
                + Math.round(100 * (1 - value / Math.max(0.01, Double.parseDouble(values.get(0).getAsString())))) + "%</font>");
        out.add("hisPriceData", his);

        // forecast: 0..3 years on, one more year's miles each
        JsonObject fut = new JsonObject();
        JsonArray tText = new JsonArray(), tValue = new JsonArray();
        for (int on = 0; on <= 3; on++) {
            tText.add(on == 0 ? "今年" : on + "年后");
            tValue.add(price(valueAt(found, reg, miles + 1.5 * on, cityId, age + on)));
        }
        JsonObject cost = costBean(found, reg, miles, cityId);
        fut.add("timeText", tText);
        fut.add("timeValue", tValue);
        fut.addProperty("timeValueUnit", "万");
        fut.addProperty("monthPriceText", "每月用车成本约");
        fut.addProperty("monthPriceValue", cost.get("monthPriceValue").getAsString());
        fut.addProperty("monthPriceUnit", "元");
        out.add("futurePriceData", fut);

        // all-net: the listings of the series
        List<JsonObject> same = new ArrayList<>();
        for (JsonElement e : CarListHandler.cars()) {
            JsonObject car = e.getAsJsonObject();
            JsonObject f = CatalogueHandler.findModel(CatalogueHandler.str(car, "modelid"));
            if (f != null && seriesValue.equals(CatalogueHandler.str(f.getAsJsonObject("series"), "value"))) same.add(car);
        }
        JsonObject allList = new JsonObject();
        JsonArray years = new JsonArray(), points = new JsonArray();
        for (JsonObject car : same) {
            int y = Integer.parseInt(CatalogueHandler.str(car, "regDate").substring(0, 4));
            JsonObject pt = new JsonObject();
            pt.addProperty("mile", car.get("mileage").getAsDouble());
            pt.addProperty("price", car.get("price").getAsDouble());
            pt.addProperty("isCur", 0);
            pt.addProperty("regDate", y);
            points.add(pt);
            if (!years.contains(new com.google.gson.JsonPrimitive(y))) years.add(y);
        }
        JsonObject cur = new JsonObject();
        cur.addProperty("mile", miles);
        cur.addProperty("price", value);
        cur.addProperty("isCur", 1);
        cur.addProperty("regDate", reg[0]);
        points.add(cur);
        allList.add("yearList", years);
        allList.add("data", points);
        out.add("allNetPriceList", allList);

        JsonObject allNet = new JsonObject();
        JsonObject limit = new JsonObject();
        limit.addProperty("limit1", round(value * 0.8));
        limit.addProperty("limit2", round(value * 0.9));
        limit.addProperty("limit3", round(value * 1.1));
        limit.addProperty("limit4", round(value * 1.2));
        allNet.add("limit", limit);
        JsonObject other = new JsonObject();
        other.addProperty("gujiaMin", price(value * 0.96));
        other.addProperty("gujiaMax", price(value * 1.04));
        other.addProperty("zhidaojia", price(newPrice));
        allNet.add("other", other);
        JsonObject total = new JsonObject();
        total.addProperty("total", same.size());
        allNet.add("allNet", total);
        out.add("allNetPrice", allNet);

        // nearby markets: this car's value in each city
        JsonObject around = new JsonObject();
        around.addProperty("title", "周边市场价格");
        JsonArray cities = new JsonArray();
        for (JsonElement e : CITIES) {
            JsonObject c = e.getAsJsonObject();
            String id = CatalogueHandler.str(c, "id");
            if (id.equals(cityId)) continue;
            double v = EstimateHandler.value(found, reg[0], reg[1], miles, id, Collections.emptyMap());
            JsonObject row = new JsonObject();
            row.addProperty("cityId", id);
            row.addProperty("cityName", CatalogueHandler.str(c, "name"));
            row.addProperty("avgPrice", v);
            row.addProperty("avgPriceTxt", price(v) + "万");
            cities.add(row);
            if (cities.size() == 5) break;
        }
        around.add("data", cities);
        out.add("aroundMarket", around);

        // trading records: the series' listings
        JsonObject trading = new JsonObject();
        trading.addProperty("title", "成交记录");
        JsonArray records = new JsonArray();
        for (JsonObject car : same) records.add(record(car));
        trading.add("data", records);
        out.add("tradingRecord", trading);

        // the rule's factors in words
        JsonArray reason = new JsonArray();
        reason.add(reason("车龄", String.format("%.1f年，每年约折旧13%%", age), Math.round(100 * Math.pow(0.87, age))));
        double over = miles - 1.5 * age;
        reason.add(reason("里程", String.format("%s万公里，%s", price(miles), over > 0 ? "高于同龄车平均" : "不高于同龄车平均"),
                Math.round(100 * Math.max(0.85, Math.min(1.08, 1 - 0.015 * over)))));
        JsonObject city = CityHandler.city(cityId);
        boolean hot = city != null && "1".equals(CatalogueHandler.str(city, "hot"));
        reason.add(reason("城市", hot ? "热门城市，行情坚挺" : "非热门城市，价格略低3%", hot ? 100 : 97));
        out.add("reason", reason);

        // supply and demand: listings in the city against the estimates asked for the series
        int supply = 0;
        for (JsonObject car : same) if (cityId.equals(CatalogueHandler.str(car, "cityId"))) supply++;
        int demand = 0;
        for (java.util.Map<String, String> est : EstimateHandler.ESTIMATES.values()) {
            JsonObject f = CatalogueHandler.findModel(est.get("modelValue"));
            if (f != null && seriesValue.equals(CatalogueHandler.str(f.getAsJsonObject("series"), "value"))) demand++;
        }
        JsonObject sd = new JsonObject();
        sd.addProperty("price", price(value));
        sd.addProperty("supply", supply);
        sd.addProperty("demand", demand);
        sd.addProperty("ratio", supply == 0 ? "0" : String.format("%.1f", (double) demand / supply));
        out.add("supplyAndDemand", sd);

        out.add("goldEstimator", appraisers(seriesValue, cityId));
    }

    private static double valueAt(JsonObject found, int[] reg, double miles, String cityId, double age) {
        // the rule for a car of this age: registration moved so that today is `age` years after it
        int months = (int) Math.round(age * 12);
        LocalDate r = LocalDate.now().minusMonths(months);
        return EstimateHandler.value(found, r.getYear(), r.getMonthValue(), miles, cityId, Collections.emptyMap());
    }

    private static JsonObject reason(String title, String text, long score) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("text", text);
        o.addProperty("score", String.valueOf(score));
        return o;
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

    // ---- recommendations, cost, form, lists ----

    private static JsonObject recommend(StubExchange ex) {
        JsonObject found = CatalogueHandler.findModel(ex.param("resultCode", ex.param("modelValue")));
        if (found == null) return fail("车型不存在");
        double value = EstimateHandler.value(found, LocalDate.now().getYear() - 3, LocalDate.now().getMonthValue(),
                4.5, ex.param("cityId", "1"), Collections.emptyMap());
        double min = parse(ex.param("minRatio"), 0.8), max = parse(ex.param("maxRatio"), 1.2);
        String series = CatalogueHandler.str(found.getAsJsonObject("series"), "value");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : CarListHandler.cars()) {
            JsonObject car = e.getAsJsonObject();
            double p = car.get("price").getAsDouble();
            if (p >= value * min && p <= value * max) hits.add(car);
        }
        hits.sort((a, b) -> Boolean.compare(!sameSeries(a, series), !sameSeries(b, series)));
        JsonArray data = new JsonArray();
        for (JsonObject car : hits) {
            JsonObject f = CatalogueHandler.findModel(CatalogueHandler.str(car, "modelid"));
            JsonObject row = new JsonObject();
            row.addProperty("title", f == null ? "" : CatalogueHandler.str(f.getAsJsonObject("model"), "text"));
            row.addProperty("picurl", "https://pic2.imagecdn.example/p1/big/" + CatalogueHandler.str(car, "infoId") + "_0.jpg");
            row.addProperty("priceValue", price(car.get("price").getAsDouble()));
            row.addProperty("priceUnit", "万");
            row.addProperty("spsj", CatalogueHandler.str(car, "regDate"));
            row.addProperty("mileage", price(car.get("mileage").getAsDouble()) + "万公里");
            JsonObject action = new JsonObject();
            action.addProperty("infoID", CatalogueHandler.str(car, "infoId"));
            row.add("detailAction", action);
            data.add(row);
        }
        JsonObject list = new JsonObject();
        list.addProperty("title", "同价位推荐");
        list.add("data", data);
        JsonObject out = ok("infoModelInfo", list);
        out.add("samePriceRecom", list);
        return out;
    }

    private static boolean sameSeries(JsonObject car, String series) {
        JsonObject f = CatalogueHandler.findModel(CatalogueHandler.str(car, "modelid"));
        return f != null && series.equals(CatalogueHandler.str(f.getAsJsonObject("series"), "value"));
    }

    private static JsonObject cost(String modelValue) {
        JsonObject found = CatalogueHandler.findModel(modelValue);
        if (found == null) return fail("车型不存在");
        LocalDate now = LocalDate.now();
        return ok("data", costBean(found, new int[]{now.getYear() - 3, now.getMonthValue()}, 4.5, "1"));
    }

    private static JsonObject costBean(JsonObject found, int[] reg, double miles, String cityId) {
        double newPrice = found.getAsJsonObject("model").get("newPrice").getAsDouble() * 10000;
        LocalDate now = LocalDate.now();
        double age = Math.max(0, (now.getYear() - reg[0]) + (now.getMonthValue() - reg[1]) / 12.0);
        double lost = (valueAt(found, reg, miles, cityId, age) - valueAt(found, reg, miles + 1.5, cityId, age + 1)) * 10000 / 12;
        String[] names = {"折旧", "保险", "油费", "保养", "停车"};
        double[] parts = {lost, newPrice * 0.035 / 12, 900, newPrice * 0.008 / 12, 300};
        double sum = 0;
        for (double p : parts) sum += p;
        JsonArray items = new JsonArray();
        double acc = 0;
        for (int i = 0; i < names.length; i++) {
            acc += parts[i];
            JsonObject it = new JsonObject();
            it.addProperty("priceText", names[i]);
            it.addProperty("priceValue", String.valueOf(Math.round(parts[i])));
            it.addProperty("color", COST_COLORS[i]);
            it.addProperty("end", (float) (acc / sum));
            items.add(it);
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("title", "每月用车成本");
        bean.addProperty("monthPriceText", "每月约");
        bean.addProperty("monthPriceValue", String.valueOf(Math.round(sum)));
        bean.addProperty("monthPriceUnit", "元");
        bean.add("items", items);
        return bean;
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

    // ---- appraisers ----

    private static JsonArray appraisers(String seriesValue, String cityId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : APPRAISERS) {
            JsonObject a = e.getAsJsonObject();
            if (!a.has("cityId") || cityId.isEmpty() || cityId.equals(CatalogueHandler.str(a, "cityId"))) {
                JsonObject copy = a.deepCopy();
                if (!seriesValue.isEmpty()) copy.addProperty("seriesValue", seriesValue);
                out.add(copy);
            }
        }
        return out;
    }

    private static JsonObject appraiser(String userId) {
        for (JsonElement e : APPRAISERS) {
            if (userId.equals(CatalogueHandler.str(e.getAsJsonObject(), "userId"))) return e.getAsJsonObject();
        }
        return null;
    }

    // ---- helpers ----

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

    private static double parse(String s, double def) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static double round(double v) {
        return EstimateHandler.round(v);
    }

    private static String price(double wan) {
        return CatalogueHandler.price(round(wan));
    }
}
