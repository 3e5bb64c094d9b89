/*
 * Serves six valuation.example endpoints and builds the appraisal sections that EstimateHandler
 * attaches to its answers. handle first resolves modelValue through CatalogueHandler.findModel;
 * the path then picks recommend, more or cost, each filling one output object that is written back
 * as JSON. Every figure is recomputed per request from CarListHandler's listings, cities.json, the
 * estimates stored in EstimateHandler.ESTIMATES and EstimateHandler.value, so results move with
 * today's date; the class keeps no fields of its own. more calls the same addSections used for
 * estimates, with value 0 and limit 100, then keeps just one of its sections.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's servers: the appraisal screen's sections, derived from the listings
 * (stubs/data/cars.json) and EstimateHandler's rule.
 * <ul>
 * <li>Added to every estimate (EstimateHandler): reason (how age, mileage, city and condition move
 * the price), hisPriceData (the same car's value each of the last 6 months, with the mileage it
 * had then), futurePriceData (in 1, 2 and 3 years at 1.5 万公里 a year) and timePriceData (selling
 * in 1, 3, 6, 12 months), aroundMarket (the value in the 5 nearest cities, with their dealers),
 * supplyAndDemand (listings of the series against estimates asked for it), tradingRecord (listed
 * cars of the series), recom_carDealer_purchase_area (the city's dealers by cars listed), goldEstimator
 * (AppraiserHandler's appraisers for the series and city), allNetPriceList (the series' listings by
 * registration year with this car among them) and modelAnaly (supply against demand, the series' share
 * of estimates, the share of "accurate" among their feedback) and seriesRate (the share of the new price the
 * rule keeps after 1, 3 and 5 years).</li>
 * <li>valuation.example/appapi/getRecommendCar?modelValue&amp;cityId&amp;ShopMin&amp;ShopMax: cars of
 * the model (sameModelRecommend), of its series (sameSeriesRecommend) and priced within
 * [ShopMin, ShopMax] (samePriceRecommend).</li>
 * <li>valuation.example/appapi/getRecomCarDealerList, referenceCar and aroundMarket (?cityId&amp;
 * modelValue[&amp;pageType price: dearest first]): the whole dealer, record and city lists of those
 * sections, for a car of the model registered in June of its model year, as {code "100", result
 * {title, data}}.</li>
 * <li>valuation.example/appapi/estVehicleCostInfo?modelValue (huochec/estVehicleCostInfo for
 * trucks): the monthly cost of keeping the car: depreciation over the next year by the rule,
 * insurance 3.5 % of the new price a year, energy for 1.5 万公里 a year, upkeep 300 元.</li>
 * </ul>
 */
public class AppraisalHandler implements HostHandler {

    @Override
    public boolean matches(String host, String path) {
        // Both estVehicleCostInfo paths, the car one under /appapi and the truck one under
        // /huochec, run the same code; any other host or path returns false.
        return host.equals("valuation.example") && (path.equals("/appapi/getRecommendCar") || path.equals("/appapi/getRecomCarDealerList")
                || path.equals("/appapi/referenceCar") || path.equals("/appapi/aroundMarket")
                || path.equals("/appapi/estVehicleCostInfo") || path.equals("/huochec/estVehicleCostInfo"));
    }

    @Override
    public void handle(StubExchange ex) throws IOException {
        // Every path needs modelValue to name a catalogue model; when it names none the answer is
        // code -1 with desc and no sections, whatever the path.
        JsonObject found = CatalogueHandler.findModel(ex.param("modelValue"));
        JsonObject out = new JsonObject();
        if (found == null) {
            out.addProperty("code", "-1");
            out.addProperty("desc", "车型不存在");
        } else if (ex.path.equals("/appapi/getRecommendCar")) {
            recommend(ex, found, out);
        } else if (!ex.path.contains("estVehicleCostInfo")) {
            more(ex, found, out);
        } else {
            cost(found, out);
        }
        ex.json(out);
    }

    /**
     * Walks every listing in every city once. A car of the requested model goes to sameModel only;
     * another model of the same series goes to sameSeries; samePrice takes any car in the price
     * bounds except the requested model's, so a same-series car can sit in both sameSeries and
     * samePrice. Each list is cut to its first 10 in listing order.
     */
    private static void recommend(StubExchange ex, JsonObject found, JsonObject out) {
        String model = ex.param("modelValue"), series = s(found.getAsJsonObject("series"), "value");
        // num falls back on a missing or unparsable bound, so with neither given every price
        // passes: min 0, max Double.MAX_VALUE.
        double min = num(ex.param("ShopMin"), 0), max = num(ex.param("ShopMax"), Double.MAX_VALUE);
        JsonArray sameModel = new JsonArray(), sameSeries = new JsonArray(), samePrice = new JsonArray();
        for (JsonObject car : listed(null)) {
            double p = car.get("price").getAsDouble();
            if (model.equals(s(car, "modelid"))) sameModel.add(carBean(car));
            else if (series.equals(seriesOf(car))) sameSeries.add(seriesBean(car));
            if (p >= min && p <= max && !model.equals(s(car, "modelid"))) samePrice.add(carBean(car));
        }
        out.addProperty("code", "100");
        out.addProperty("desc", "");
        out.add("sameModelRecommend", recommendModel(sameModel));
        JsonObject ss = new JsonObject();
        ss.addProperty("title", "同车系车源");
        ss.add("data", first(sameSeries, 10));
        out.add("sameSeriesRecommend", ss);
        out.add("samePriceRecommend", recommendModel(samePrice));
    }

    /** The full lists behind three sections' "more": dealers, listed cars of the series, cities. */
    private static void more(StubExchange ex, JsonObject found, JsonObject out) {
        // A missing cityId falls back to "1".
        String cityId = ex.param("cityId", "1");
        JsonObject full = new JsonObject();
        LocalDate now = LocalDate.now();
        // The car is taken as registered in June of its model year, clamped to this year so the
        // age is never negative; mileage assumes 1.5 万公里 a year rounded to 0.1, e.g. age 2.5 gives
        // Math.round(37.5) = 38, so 3.8.
        int y = Math.min(yearOf(found), now.getYear());
        double age = Math.max(0, now.getYear() - y + (now.getMonthValue() - 6) / 12.0);
        // No estimate lies behind these lists, so value 0 and an empty condition map are passed;
        // limit 100 lets each list run to 100 rows, and only one section of full is kept below.
        addSections(full, found, y, 6, Math.round(age * 15) / 10.0, cityId, new HashMap<>(), 0, 100);
        JsonObject result = new JsonObject();
        if (ex.path.equals("/appapi/getRecomCarDealerList")) {
            result = full.getAsJsonObject("recom_carDealer_purchase_area");
        } else if (ex.path.equals("/appapi/referenceCar")) {
            result = full.getAsJsonObject("tradingRecord");
        } else {
            result = full.getAsJsonObject("aroundMarket");
            // pageType=price reorders the cities by avgPrice, dearest first; otherwise they keep
            // addSections' order. The sorted copy replaces data inside full's aroundMarket object.
            if ("price".equals(ex.param("pageType"))) {
                List<JsonElement> rows = new ArrayList<>();
                result.getAsJsonArray("data").forEach(rows::add);
                rows.sort(java.util.Comparator.comparingDouble(r -> -r.getAsJsonObject().get("avgPrice").getAsDouble()));
                JsonArray sorted = new JsonArray();
                rows.forEach(sorted::add);
                result.add("data", sorted);
            }
        }
        out.addProperty("code", "100");
        out.addProperty("desc", "");
        out.add("result", result);
    }

    /**
     * Four monthly items in 元 in a fixed insertion order, which the four colours follow one to
     * one; values from the rule are in 万元, hence the factor 10000.
     */
    private static void cost(JsonObject found, JsonObject out) {
        JsonObject model = found.getAsJsonObject("model");
        double newPrice = model.get("newPrice").getAsDouble();
        LocalDate now = LocalDate.now();
        int y = yearOf(found);
        Map<String, String> none = new HashMap<>();
        // withYear lifts the valuation date to the model year when that is later than this year,
        // keeping month and day; v1 is the same car one year after v0 with 1.5 万公里 driven, both in
        // city "1" with no condition.
        double v0 = EstimateHandler.value(found, y, 6, 0, "1", none, now.withYear(Math.max(now.getYear(), y)));
        double v1 = EstimateHandler.value(found, y, 6, 1.5, "1", none, now.withYear(Math.max(now.getYear(), y) + 1));
        boolean ev = "ev".equals(s(found.getAsJsonObject("series"), "category"));
        LinkedHashMap<String, Double> items = new LinkedHashMap<>();
        // A value that rises over the year adds nothing, as the drop is clamped at 0. Example: v0
        // 10.0 and v1 8.8 万元 give 1.2 × 10000 / 12 = 1000 元 a month.
        items.put("折旧", Math.max(0, (v0 - v1) * 10000 / 12));
        // Example: a new price of 20 万元 gives 200000 × 0.035 / 12 ≈ 583 元 a month.
        items.put("保险", newPrice * 10000 * 0.035 / 12);
        // Works out to 15000 × 0.15 × 1.0 / 12 = 187.5 元 for a series of category ev and 15000 ×
        // 0.08 × 8.0 / 12 = 800 元 for any other; the label follows the same test.
        items.put(ev ? "电费" : "油费", ev ? 15000 * 0.15 * 1.0 / 12 : 15000 * 0.08 * 8.0 / 12);
        items.put("保养", 300.0);
        double total = 0;
        for (double d : items.values()) total += d;
        String[] colors = {"#FF552E", "#2A8CF7", "#F5A623", "#7ED321"};
        JsonArray list = new JsonArray();
        double acc = 0;
        int i = 0;
        // end is the running share of the total after this item, so the segments tile 0 to 1 and
        // the last ends at 1.0; items 1000, 583, 800, 300 (total 2683) end near 0.37, 0.59, 0.89,
        // 1.0. priceValue is rounded per item while total sums the unrounded values, so shown
        // items need not add up to monthPriceValue.
        for (Map.Entry<String, Double> e : items.entrySet()) {
            acc += e.getValue();
            JsonObject o = new JsonObject();
            o.addProperty("priceText", e.getKey());
            o.addProperty("priceValue", String.valueOf(Math.round(e.getValue())));
            o.addProperty("end", (float) (acc / total));
            o.addProperty("color", colors[i++]);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", "用车成本");
        data.addProperty("monthPriceValue", String.valueOf(Math.round(total)));
        data.addProperty("monthPriceUnit", "元");
        data.addProperty("monthPriceText", "每月用车花费约");
        data.add("items", list);
        out.addProperty("code", "100");
        out.addProperty("desc", "");
        out.add("data", data);
    }

    /** Adds the sections described above to an estimate answer of value 万元. */
    static void addSections(JsonObject out, JsonObject found, int year, int month, double miles, String cityId,
                            Map<String, String> cond, double value) {
        // Estimate answers get at most 5 rows in each list.
        addSections(out, found, year, month, miles, cityId, cond, value, 5);
    }

    /** The same, with at most limit rows in each list. */
    static void addSections(JsonObject out, JsonObject found, int year, int month, double miles, String cityId,
                            Map<String, String> cond, double value, int limit) {
        // Besides the passed value, which is echoed as the current estimate, used for the monthly
        // loss and placed among the price points, every figure comes from EstimateHandler.value at
        // shifted dates, mileages or cities, from the listings or from the stored estimates. Each
        // section is put into out under its own name, replacing any member already there.
        LocalDate now = LocalDate.now();
        // Age in years from the registration month to today, never below 0.1: registered in June
        // three years before a March today gives 3 + (3 − 6) / 12 = 2.75.
        double age = Math.max(0.1, (now.getYear() - year) + (now.getMonthValue() - month) / 12.0);
        JsonObject model = found.getAsJsonObject("model");
        double newPrice = model.get("newPrice").getAsDouble();
        String series = s(found.getAsJsonObject("series"), "value");

        JsonArray reason = new JsonArray();
        // The age factor keeps 90 % at once and 87 % of that each year: age 2.75 gives 0.90 ×
        // 0.87^2.75 ≈ 0.61.
        reason.add(reason("车龄", String.format("已使用%.1f年，按每年约13%%折旧", age),
                pct(0.90 * Math.pow(0.87, age))));
        // 1.5 % off per 万公里 above the 1.5 a year expected for the age, 1.5 % on per 万公里 below,
        // clamped to 0.85..1.08; age 2.75 expects 4.125, so 6.125 万公里 gives 1 − 0.015 × 2 = 0.97.
        double mf = Math.max(0.85, Math.min(1.08, 1 - 0.015 * (miles - 1.5 * age)));
        reason.add(reason("里程", String.format("表显%s万公里，同龄车通常%s万公里", CatalogueHandler.price(miles),
                CatalogueHandler.price(EstimateHandler.round(1.5 * age))), pct(mf)));
        JsonObject city = CityHandler.city(cityId);
        // An unknown cityId leaves the city name empty and takes the 0.97 factor of a quiet
        // market; the condition reason, added only when some condition was chosen, carries no
        // score.
        boolean hot = city != null && "1".equals(s(city, "hot"));
        reason.add(reason("城市", (city == null ? "" : s(city, "name")) + (hot ? "，二手车交易活跃" : "，交易量较小"), pct(hot ? 1 : 0.97)));
        if (!cond.isEmpty()) reason.add(reason("车况", "按所选颜色、保养、工况、内饰、外观、用途与过户次数", ""));
        out.add("reason", reason);

        JsonArray hisKeys = new JsonArray(), hisValues = new JsonArray();
        // Six points, oldest first, from five months ago to this month, each valued at that
        // month's date with the mileage scaled to the age then: age 2.75 and 6 万公里 give, five
        // months back, atAge ≈ 2.33 and atMiles ≈ 5.09. The last point is recomputed, so it need
        // not equal curEvalPrice.
        for (int m = 5; m >= 0; m--) {
            LocalDate at = now.minusMonths(m);
            double atAge = Math.max(0, (at.getYear() - year) + (at.getMonthValue() - month) / 12.0);
            double atMiles = age <= 0 ? miles : miles * atAge / age;
            hisKeys.add(at.getMonthValue() + "月");
            hisValues.add(CatalogueHandler.price(EstimateHandler.value(found, year, month, atMiles, cityId, cond, at)));
        }
        JsonObject his = new JsonObject();
        his.add("hisPriceKeyList", hisKeys);
        his.add("hisPriceValueList", hisValues);
        his.addProperty("desc", "近6个月估值走势");
        his.addProperty("curEvalPriceText", "当前估值");
        his.addProperty("curEvalPrice", CatalogueHandler.price(value));
        his.addProperty("priceUnit", "万");
        his.addProperty("newCarPrice", CatalogueHandler.price(newPrice));
        his.addProperty("newCarPriceText", "新车指导价");
        his.addProperty("versionYearText", s(model, "year"));
        out.add("hisPriceData", his);

        JsonArray futText = new JsonArray(), futValue = new JsonArray();
        double in1 = value;
        // One, two and three years ahead with 1.5 万公里 added a year; the one-year value also sets
        // the monthly loss, e.g. value 12.0 and in1 10.5 give 1.5 × 10000 / 12 = 1250 元, and a
        // rise gives 0.
        for (int y = 1; y <= 3; y++) {
            double v = EstimateHandler.value(found, year, month, miles + 1.5 * y, cityId, cond, now.plusYears(y));
            if (y == 1) in1 = v;
            futText.add(y + "年后");
            futValue.add(CatalogueHandler.price(v));
        }
        JsonObject fut = new JsonObject();
        fut.add("timeText", futText);
        fut.add("timeValue", futValue);
        fut.addProperty("timeValueUnit", "万");
        fut.addProperty("monthPriceValue", String.valueOf(Math.round(Math.max(0, value - in1) * 10000 / 12)));
        fut.addProperty("monthPriceUnit", "元");
        fut.addProperty("monthPriceText", "每月约贬值");
        out.add("futurePriceData", fut);

        JsonObject tp = new JsonObject();
        JsonObject person = new JsonObject(), shop = new JsonObject();
        JsonArray keys = new JsonArray(), pv = new JsonArray(), sv = new JsonArray();
        // Mileage grows 1.5 万公里 a year, 0.125 a month; the dealer row offers 88 % of the private
        // value, rounded by EstimateHandler.round. One keys array serves both rows.
        for (int m : new int[]{1, 3, 6, 12}) {
            double v = EstimateHandler.value(found, year, month, miles + 1.5 * m / 12.0, cityId, cond, now.plusMonths(m));
            keys.add(m + "个月后");
            pv.add(CatalogueHandler.price(v));
            sv.add(CatalogueHandler.price(EstimateHandler.round(v * 0.88)));
        }
        person.add("timePriceKeyList", keys);
        person.add("timePriceValueList", pv);
        shop.add("timePriceKeyList", keys);
        shop.add("timePriceValueList", sv);
        tp.add("timePricePerson", person);
        tp.add("timePriceShop", shop);
        tp.addProperty("priceUnit", "万");
        tp.addProperty("timeUnit", "月");
        tp.addProperty("timePriceTitle", "何时卖车更划算");
        tp.addProperty("timePriceTips", "越早出售，车价越高");
        out.add("timePriceData", tp);

        JsonArray around = new JsonArray();
        int no = 1;
        List<JsonObject> others = new ArrayList<>();
        // All cities but the car's own; when its city is known they are ranked by straight-line
        // distance in raw latitude and longitude degrees, otherwise they keep the file's order.
        for (JsonElement e : StubData.read("cities.json").getAsJsonObject().getAsJsonArray("cities")) {
            if (!s(e.getAsJsonObject(), "id").equals(cityId)) others.add(e.getAsJsonObject());
        }
        if (city != null) {
            others.sort(java.util.Comparator.comparingDouble(c -> Math.hypot(c.get("lat").getAsDouble() - city.get("lat").getAsDouble(),
                    c.get("lng").getAsDouble() - city.get("lng").getAsDouble())));
        }
        for (JsonObject c : others) {
            // Values the same car in that city; carDealerNum counts the distinct business sellers
            // listed there.
            double v = EstimateHandler.value(found, year, month, miles, s(c, "id"), cond);
            JsonObject o = new JsonObject();
            o.addProperty("no", String.valueOf(no++));
            o.addProperty("cityId", s(c, "id"));
            o.addProperty("cityName", s(c, "name"));
            o.addProperty("city", s(c, "dirname"));
            o.addProperty("avgPrice", v);
            o.addProperty("avgPriceTxt", CatalogueHandler.price(v) + "万");
            o.addProperty("carDealerNum", String.valueOf(dealers(s(c, "id")).size()));
            around.add(o);
            // no is already incremented here, so the loop stops right after the limit-th row:
            // limit 5 gives rows 1 to 5.
            if (no > limit) break;
        }
        JsonObject aroundMarket = new JsonObject();
        aroundMarket.addProperty("title", "周边城市行情");
        aroundMarket.add("data", around);
        out.add("aroundMarket", aroundMarket);

        // supply counts the series' listings in every city, while tradingRecord keeps only the
        // first limit of them in listing order.
        int supply = 0;
        JsonArray records = new JsonArray();
        for (JsonObject car : listed(null)) {
            if (!series.equals(seriesOf(car))) continue;
            supply++;
            if (records.size() < limit) {
                JsonObject c = CityHandler.city(s(car, "cityId"));
                JsonObject r = new JsonObject();
                r.addProperty("car", CarListHandler.title(car));
                r.addProperty("cityName", c == null ? "" : s(c, "name"));
                r.addProperty("city", c == null ? "" : s(c, "dirname"));
                r.addProperty("color", s(car, "color"));
                r.addProperty("escprice", CatalogueHandler.price(car.get("price").getAsDouble()) + "万");
                r.addProperty("mileage", CatalogueHandler.price(car.get("mileage").getAsDouble()) + "万");
                r.addProperty("postDate", s(car, "postDate"));
                r.addProperty("regDate", s(car, "regDate"));
                records.add(r);
            }
        }
        // Counts stored estimates whose model belongs to this series, skipping unknown models;
        // feedback counts those with any feedBackValue, good those whose value is "1".
        int demand = 0, feedback = 0, good = 0;
        for (Map<String, String> est : EstimateHandler.ESTIMATES.values()) {
            JsonObject f = CatalogueHandler.findModel(est.get("modelValue"));
            if (f != null && series.equals(s(f.getAsJsonObject("series"), "value"))) {
                demand++;
                if (est.containsKey("feedBackValue")) feedback++;
                if ("1".equals(est.get("feedBackValue"))) good++;
            }
        }
        // allNetPriceList: the series' listings by registration year, this car among them (isCur 1)
        JsonArray years = new JsonArray(), points = new JsonArray();
        List<JsonObject> seriesCars = new ArrayList<>();
        for (JsonObject car : listed(null)) if (series.equals(seriesOf(car))) seriesCars.add(car);
        seriesCars.sort(java.util.Comparator.comparing(c -> s(c, "regDate")));
        boolean curAdded = false;
        for (JsonObject car : seriesCars) {
            int y = Integer.parseInt(s(car, "regDate").substring(0, 4));
            // The current car goes in just before the first listing registered in its year or
            // later, or last when all are older, so points stay in year order: listings of years
            // Y−2, Y, Y+1 around this car's Y give Y−2, this car, Y, Y+1.
            if (!curAdded && y >= year) {
                points.add(point(year, miles, value, 1));
                curAdded = true;
            }
            points.add(point(y, car.get("mileage").getAsDouble(), car.get("price").getAsDouble(), 0));
        }
        if (!curAdded) points.add(point(year, miles, value, 1));
        // yearList holds each year once, in the order of the points, so ascending.
        for (JsonElement e : points) {
            JsonElement y = e.getAsJsonObject().get("regDate");
            if (!years.contains(y)) years.add(y);
        }
        JsonObject allNet = new JsonObject();
        allNet.add("yearList", years);
        allNet.add("data", points);
        out.add("allNetPriceList", allNet);
        // modelAnaly: supply against demand, the share of all estimates asked for the series, the
        // share of accurate among the feedback given on them. Demand counts this estimate too; it is 0
        // only for the "more" lists, which show no ratio.
        String ratio = String.format("%.1f", supply / (double) Math.max(1, demand));
        JsonArray analy = new JsonArray();
        analy.add(analy("供需比", ratio, "", "求购与在售之比"));
        // 关注度 is the series' share of all stored estimates in whole percent; 好评度 shows "-" with no
        // unit until some feedback exists.
        analy.add(analy("关注度", String.valueOf(Math.round(100.0 * demand / Math.max(1, EstimateHandler.ESTIMATES.size()))), "%", "本车系占全部估价"));
        analy.add(analy("好评度", feedback == 0 ? "-" : String.valueOf(Math.round(100.0 * good / feedback)), feedback == 0 ? "" : "%", "估价准确的反馈占比"));
        JsonObject ma = new JsonObject();
        ma.addProperty("title", "市场分析");
        ma.add("data", analy);
        out.add("modelAnaly", ma);
        JsonObject sd = new JsonObject();
        sd.addProperty("price", CatalogueHandler.price(value));
        sd.addProperty("supply", supply);
        sd.addProperty("demand", demand);
        sd.addProperty("ratio", ratio);
        out.add("supplyAndDemand", sd);
        JsonObject trading = new JsonObject();
        trading.addProperty("title", "同车系在售车源");
        trading.add("data", records);
        out.add("tradingRecord", trading);

        JsonArray dealerList = new JsonArray();
        List<Map.Entry<String, List<JsonObject>>> ranked = new ArrayList<>(dealers(cityId).entrySet());
        // Dealers rank by number of cars listed, most first; List.sort is stable, so ties keep the
        // order in which dealers first appear in the listings.
        ranked.sort((a, b) -> b.getValue().size() - a.getValue().size());
        for (Map.Entry<String, List<JsonObject>> d : ranked.subList(0, Math.min(limit, ranked.size()))) {
            // Address and phone come from the seller record of the dealer's first listing; picurl
            // is built from the name's hash, so a dealer gets the same picture link on every call.
            JsonObject seller = d.getValue().get(0).getAsJsonObject("seller");
            JsonObject o = new JsonObject();
            o.addProperty("title", d.getKey());
            o.addProperty("location", s(seller, "address"));
            o.addProperty("phoneNum", s(seller, "phone"));
            o.addProperty("picurl", "https://img6.example/dealer/" + Math.abs(d.getKey().hashCode()) + "_120x90.png");
            o.addProperty("soldNumber", "在售" + d.getValue().size() + "辆");
            JsonArray tags = new JsonArray();
            // Each brand among the dealer's cars appears once, in listing order.
            for (JsonObject car : d.getValue()) {
                String b = s(CatalogueHandler.findModel(s(car, "modelid")).getAsJsonObject("brand"), "text");
                if (!tags.contains(new com.google.gson.JsonPrimitive(b))) tags.add(b);
            }
            o.add("tags", tags);
            dealerList.add(o);
        }
        JsonObject dealerArea = new JsonObject();
        dealerArea.addProperty("title", "本地车商排行");
        JsonObject more = new JsonObject();
        more.addProperty("text", "查看全部");
        dealerArea.add("more", more);
        dealerArea.add("data", dealerList);
        out.add("recom_carDealer_purchase_area", dealerArea);
        out.add("goldEstimator", AppraiserHandler.estimators(cityId, series));
        // seriesRate: the share of the new price the rule keeps after 1, 3 and 5 years
        JsonObject rate = new JsonObject();
        String seriesName = s(found.getAsJsonObject("series"), "text");
        rate.addProperty("seriesid", series);
        rate.addProperty("seriesname", seriesName);
        // The rate uses the age rule alone, not the series, so every series shows 78 %, 59 % and
        // 45 % (90 × 0.87^y rounded).
        for (int y : new int[]{1, 3, 5}) rate.addProperty("rate" + y, Math.round(90 * Math.pow(0.87, y)) + "%");
        rate.addProperty("rankdesc", seriesName + " 三年保值率约" + Math.round(90 * Math.pow(0.87, 3)) + "%");
        rate.addProperty("paihangUrl", "");
        out.add("seriesRate", rate);
    }

    /** The dealers (sellers that are businesses) of a city with their listed cars. */
    private static Map<String, List<JsonObject>> dealers(String cityId) {
        // Groups the city's listings by seller name, keeping sellers whose biz flag is true; the
        // LinkedHashMap keeps dealers in order of their first listing, which the ranking's ties
        // rely on.
        Map<String, List<JsonObject>> m = new LinkedHashMap<>();
        for (JsonObject car : listed(cityId)) {
            JsonObject seller = car.getAsJsonObject("seller");
            if (seller.get("biz").getAsBoolean()) m.computeIfAbsent(s(seller, "name"), k -> new ArrayList<>()).add(car);
        }
        return m;
    }

    /**
     * A null cityId returns every listing; otherwise only those whose cityId matches, in
     * CarListHandler.cars() order.
     */
    private static List<JsonObject> listed(String cityId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : CarListHandler.cars()) {
            if (cityId == null || cityId.equals(s(e.getAsJsonObject(), "cityId"))) l.add(e.getAsJsonObject());
        }
        return l;
    }

    private static JsonObject recommendModel(JsonArray cars) {
        JsonObject o = new JsonObject();
        o.add("data", first(cars, 10));
        o.addProperty("moreurl", "");
        return o;
    }

    /**
     * Copies at most n elements from the front; a shorter array is copied whole.
     */
    private static JsonArray first(JsonArray a, int n) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < Math.min(n, a.size()); i++) out.add(a.get(i));
        return out;
    }

    /**
     * salesPriceValue is CarListHandler's estimate for the listing, shown beside its asking price;
     * spsj takes regDate's first four characters as the year.
     */
    private static JsonObject carBean(JsonObject car) {
        JsonObject city = CityHandler.city(s(car, "cityId"));
        String id = s(car, "infoId"), miles = CatalogueHandler.price(car.get("mileage").getAsDouble());
        JsonObject o = new JsonObject();
        o.addProperty("title", CarListHandler.title(car));
        o.addProperty("picurl", CarListHandler.photo(id, 1));
        o.addProperty("priceValue", CatalogueHandler.price(car.get("price").getAsDouble()));
        o.addProperty("priceUnit", "万");
        o.addProperty("salesPriceValue", CatalogueHandler.price(CarListHandler.estimate(car)));
        o.addProperty("salesPriceUnit", "万");
        o.addProperty("salesPriceText", "估车价");
        o.addProperty("spsj", s(car, "regDate").substring(0, 4) + "年上牌");
        o.addProperty("mileage", miles + "万公里");
        o.addProperty("mileageValue", miles);
        o.addProperty("mileageUnit", "万公里");
        o.addProperty("cityName", city == null ? "" : s(city, "name"));
        JsonObject action = new JsonObject();
        action.addProperty("infoID", id);
        o.add("detailAction", action);
        return o;
    }

    /**
     * The shorter same-series row: title, asking price and a year/mileage text, with no photo or
     * listing link.
     */
    private static JsonObject seriesBean(JsonObject car) {
        JsonObject o = new JsonObject();
        o.addProperty("title", CarListHandler.title(car));
        o.addProperty("shopDispPrice", CatalogueHandler.price(car.get("price").getAsDouble()) + "万");
        o.addProperty("shopDispText", s(car, "regDate").substring(0, 4) + "年/" + CatalogueHandler.price(car.get("mileage").getAsDouble()) + "万公里");
        return o;
    }

    /**
     * regDate here is the registration year as a number, which yearList collects once per year;
     * price is rounded by EstimateHandler.round.
     */
    private static JsonObject point(int regYear, double mile, double price, int isCur) {
        JsonObject o = new JsonObject();
        o.addProperty("regDate", regYear);
        o.addProperty("mile", mile);
        o.addProperty("price", EstimateHandler.round(price));
        o.addProperty("isCur", isCur);
        return o;
    }

    private static JsonObject analy(String valueText, String value, String unit, String title) {
        JsonObject o = new JsonObject();
        o.addProperty("valueText", valueText);
        o.addProperty("value", value);
        o.addProperty("unit", unit);
        o.addProperty("title", title);
        return o;
    }

    private static JsonObject reason(String title, String text, String score) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("text", text);
        o.addProperty("score", score);
        return o;
    }

    /** The factor the reason moves the price by (the screen marks a factor under 1 as lowering it). */
    private static String pct(double factor) {
        // Two decimals, e.g. 0.6137 gives "0.61".
        return String.format("%.2f", factor);
    }

    private static int yearOf(JsonObject found) {
        // Keeps only the digits of the model's year text, so "2018款" gives 2018; with no digits
        // the car is taken as three years old.
        String y = s(found.getAsJsonObject("model"), "year").replaceAll("\\D", "");
        return y.isEmpty() ? LocalDate.now().getYear() - 3 : Integer.parseInt(y);
    }

    private static String seriesOf(JsonObject car) {
        // A listing whose model is not in the catalogue gets "", so it matches no series with a
        // non-empty value.
        JsonObject f = CatalogueHandler.findModel(s(car, "modelid"));
        return f == null ? "" : s(f.getAsJsonObject("series"), "value");
    }

    /**
     * Any RuntimeException yields def, covering both the NullPointerException Double.parseDouble
     * throws for a missing parameter and NumberFormatException for non-numeric text.
     */
    private static double num(String s, double def) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String s(JsonObject o, String k) {
        return CatalogueHandler.str(o, k);
    }
}
