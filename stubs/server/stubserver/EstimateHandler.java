package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the app's servers: the estimate of valuation.example.
 * <p>
 * The rule (one, used for every price the stand-in gives: the estimate, the list's and detail's
 * estimate tags):
 * <pre>
 *   value = newPrice (the model's guide price in stubs/data/catalogue.json or trucks.json, in 万元)
 *         × 0.90                      leaving the dealer
 *         × 0.87 ^ age                age in years from the registration month to today
 *         × (1 − 0.015 × (miles − 1.5 × age)), kept within [0.85, 1.08]
 *                                     each 万公里 over the usual 1.5 万/year costs 1.5 %, each under adds it
 *         × 1.00 in a hot city (cities.json hot = 1), 0.97 elsewhere
 *         × the factor of each condition given (conditions.json: color, baoyang, gongkuang,
 *           neishi, waiguan, yongtu) × 0.98 ^ guohu (ownership transfers)
 * </pre>
 * A private seller's price is the value; a dealer buys at 0.88 × value and sells at 1.08 ×
 * value; each range is ±4 % around its price. Condition levels: Low 0.94 ×, Middle 1 ×, High 1.05 ×.
 * <ul>
 * <li>appapi/getEvalPriceAll?buytypeValue&amp;modelValue&amp;regTime&amp;miles&amp;cityId (and
 * getJingZhunEvalPriceAll, with the conditions): {code "100", priceResultKey {evalId, Low, Middle,
 * High, evalPriceResult, buytypeValue, buytypeText}, initModelInfo, newCarprice} and the sections
 * AppraisalHandler derives from the listings and this rule; code "-1" for an unknown model or
 * registration date.</li>
 * <li>comm/jingzhunfilter.json: the condition options the form offers (conditions.json).</li>
 * <li>appapi/evalResultFeedBack?evalId&amp;feedBackValue: stores the feedback on that estimate;
 * {code 100} or {code -1} for an unknown evalId.</li>
 * </ul>
 */
public class EstimateHandler implements HostHandler {
    private static final JsonObject CONDITIONS = StubData.read("conditions.json").getAsJsonObject();
    private static final AtomicLong EVAL_IDS = new AtomicLong(1000);
    /** Estimates given, by evalId: the request's parameters; feedback is added as "feedBackValue". */
    static final Map<Long, Map<String, String>> ESTIMATES = new ConcurrentHashMap<>();

    @Override
    public boolean matches(String host, String path) {
        return host.equals("valuation.example") && (path.equals("/appapi/getEvalPriceAll")
                || path.equals("/appapi/getJingZhunEvalPriceAll") || path.equals("/comm/jingzhunfilter.json")
                || path.equals("/appapi/evalResultFeedBack"));
    }

    @Override
    public void handle(StubExchange ex) throws IOException {
        switch (ex.path) {
            case "/comm/jingzhunfilter.json":
                JsonObject out = CONDITIONS.deepCopy();
                for (Map.Entry<String, JsonElement> e : out.entrySet()) {
                    for (JsonElement o : e.getValue().getAsJsonArray()) o.getAsJsonObject().remove("factor");
                }
                ex.json(out);
                return;
            case "/appapi/evalResultFeedBack":
                feedback(ex);
                return;
            default:
                estimate(ex, ex.path.contains("JingZhun"));
        }
    }

    private void feedback(StubExchange ex) throws IOException {
        JsonObject out = new JsonObject();
        Map<String, String> est = null;
        try {
            est = ESTIMATES.get(Long.parseLong(ex.param("evalId", "")));
        } catch (NumberFormatException ignored) {
        }
        if (est == null || ex.param("feedBackValue") == null) {
            out.addProperty("code", -1);
            out.addProperty("desc", "unknown estimate");
        } else {
            est.put("feedBackValue", ex.param("feedBackValue"));
            out.addProperty("code", 100);
            out.addProperty("desc", "感谢您的反馈");
        }
        ex.json(out);
    }

    private void estimate(StubExchange ex, boolean precise) throws IOException {
        JsonObject found = CatalogueHandler.findModel(ex.param("modelValue"));
        int[] reg = regMonth(ex.param("regTime"));
        JsonObject out = new JsonObject();
        if (found == null || reg == null) {
            out.addProperty("code", "-1");
            out.addProperty("desc", found == null ? "车型不存在" : "上牌时间有误");
            ex.json(out);
            return;
        }
        double miles = miles(ex.param("miles"));
        String cityId = ex.param("cityId", "1");
        Map<String, String> conditions = new java.util.HashMap<>();
        if (precise) {
            for (String k : new String[]{"color", "guohu", "baoyang", "gongkuang", "neishi", "waiguan", "yongtu"}) {
                if (ex.param(k) != null) conditions.put(k, ex.param(k));
            }
        }
        double value = value(found, reg[0], reg[1], miles, cityId, conditions);
        long evalId = EVAL_IDS.incrementAndGet();
        ESTIMATES.put(evalId, new ConcurrentHashMap<>(ex.params()));

        int buytype = ex.intParam("buytypeValue", precise ? 3 : 1);
        JsonObject key = new JsonObject();
        key.addProperty("evalId", evalId);
        key.add("Low", status("车况一般", value * 0.94));
        key.add("Middle", status("车况良好", value));
        key.add("High", status("车况优秀", value * 1.05));
        key.addProperty("code", 100);
        key.addProperty("desc", "");
        key.addProperty("evalPriceResult", round(value));
        key.addProperty("evalOriginal", precise ? "jingzhun" : "normal");
        key.addProperty("buytypeValue", buytype);
        key.addProperty("buytypeText", buytype == 2 ? "卖车估价" : buytype == 3 ? "精准估价" : "买车估价");

        JsonObject model = found.getAsJsonObject("model"), series = found.getAsJsonObject("series"),
                brand = found.getAsJsonObject("brand");
        JsonObject city = CityHandler.city(cityId);
        String pic = "https:" + CatalogueHandler.str(series.has("icon") ? series : brand, series.has("icon") ? "icon" : "img");
        String modelText = CatalogueHandler.str(model, "text");
        double newPrice = model.get("newPrice").getAsDouble();
        JsonObject info = new JsonObject();
        info.addProperty("picUrl", pic);
        info.addProperty("regTime", String.format("%d-%02d", reg[0], reg[1]));
        info.addProperty("regTimeText", String.format("%d年%d月", reg[0], reg[1]));
        info.addProperty("milesValue", CatalogueHandler.price(miles));
        info.addProperty("miles", CatalogueHandler.price(miles) + "万公里");
        info.addProperty("cityId", cityId);
        info.addProperty("cityName", city == null ? "" : CatalogueHandler.str(city, "name"));
        info.addProperty("cityListName", city == null ? "" : CatalogueHandler.str(city, "dirname"));
        info.addProperty("pinpaiText", modelText);
        info.addProperty("pinpaiTextHead", CatalogueHandler.str(brand, "text"));
        info.addProperty("pinpaiTextTail", modelText);
        info.addProperty("titleDesc", CatalogueHandler.str(series, "text") + " " + CatalogueHandler.str(model, "shortText"));
        info.addProperty("modelValue", ex.param("modelValue"));
        info.addProperty("modelText", modelText);
        info.addProperty("newprice", CatalogueHandler.price(newPrice));
        info.addProperty("lowestPrice", CatalogueHandler.price(round(newPrice * 0.92)));
        info.addProperty("seriesValue", CatalogueHandler.str(series, "value"));
        info.addProperty("brandValue", CatalogueHandler.str(brand, "value"));
        info.addProperty("brandName", CatalogueHandler.str(brand, "text"));
        info.addProperty("seriesPic", pic);
        info.addProperty("brandPic", "https:" + CatalogueHandler.str(brand, "img"));
        String year = CatalogueHandler.str(model, "year").replaceAll("\\D", "");
        if (!year.isEmpty()) info.addProperty("versionYear", Integer.parseInt(year));
        info.addProperty("dataFromDesc", "估值依据车型指导价、车龄、里程、城市与车况");

        JsonObject newCar = new JsonObject();
        newCar.addProperty("title", "新车指导价");
        newCar.addProperty("price", CatalogueHandler.price(newPrice));
        newCar.addProperty("lowestTitle", "新车最低价");
        newCar.addProperty("lowestPrice", CatalogueHandler.price(round(newPrice * 0.92)));
        newCar.addProperty("priceTitle", "万");
        newCar.addProperty("modelId", ex.param("modelValue"));
        newCar.addProperty("city", city == null ? "" : CatalogueHandler.str(city, "name"));

        out.addProperty("code", "100");
        out.addProperty("desc", "");
        out.add("priceResultKey", key);
        out.add("initModelInfo", info);
        out.add("newCarprice", newCar);
        AppraisalHandler.addSections(out, found, reg[0], reg[1], miles, cityId, conditions, value);
        ex.json(out);
    }

    /**
     * The rule above: the private-seller value in 万元 of the model {model, series, brand} first
     * registered in year/month, with miles 万公里, in that city, with the conditions given
     * (keys color, guohu, baoyang, gongkuang, neishi, waiguan, yongtu).
     */
    public static double value(JsonObject found, int year, int month, double miles, String cityId, Map<String, String> conditions) {
        return value(found, year, month, miles, cityId, conditions, LocalDate.now());
    }

    /** The same value as it stands (or stood) on the date now. */
    public static double value(JsonObject found, int year, int month, double miles, String cityId, Map<String, String> conditions,
                               LocalDate now) {
        double newPrice = found.getAsJsonObject("model").get("newPrice").getAsDouble();
        double age = Math.max(0, (now.getYear() - year) + (now.getMonthValue() - month) / 12.0);
        double v = newPrice * 0.90 * Math.pow(0.87, age);
        v *= Math.max(0.85, Math.min(1.08, 1 - 0.015 * (miles - 1.5 * age)));
        JsonObject city = CityHandler.city(cityId);
        v *= city != null && "1".equals(CatalogueHandler.str(city, "hot")) ? 1.0 : 0.97;
        v *= factor("color", conditions.get("color")) * factor("baoyangjilu", conditions.get("baoyang"))
                * factor("shijigongkuang", conditions.get("gongkuang")) * factor("neishiqingkuang", conditions.get("neishi"))
                * factor("waiguanqingkuang", conditions.get("waiguan")) * factor("cheliangyongtu", conditions.get("yongtu"));
        try {
            v *= Math.pow(0.98, Math.max(0, Integer.parseInt(conditions.get("guohu").trim())));
        } catch (RuntimeException noTransfers) {
            // not given: no change
        }
        return round(v);
    }

    private static double factor(String list, String value) {
        if (value == null) return 1;
        for (JsonElement e : CONDITIONS.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (value.equals(CatalogueHandler.str(o, "value"))) return o.get("factor").getAsDouble();
        }
        return 1;
    }

    private static JsonObject status(String text, double value) {
        JsonObject s = new JsonObject();
        s.addProperty("Text", text);
        band(s, "Person", value, "个人交易价");
        band(s, "ShopGet", value * 0.88, "车商收购价");
        band(s, "Shop", value * 1.08, "车商零售价");
        return s;
    }

    private static void band(JsonObject s, String who, double price, String text) {
        s.addProperty(who + "Min", round(price * 0.96));
        s.addProperty(who + "Disp", round(price));
        s.addProperty(who + "Max", round(price * 1.04));
        s.addProperty(who + "Text", text);
    }

    /** The registration year and month of "2018-05", "201805", "2018/5", "2018年5月" or "2018", or null. */
    static int[] regMonth(String s) {
        if (s == null) return null;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{4})\\D*(\\d{1,2})?").matcher(s);
        if (!m.find()) return null;
        int y = Integer.parseInt(m.group(1)), mo = m.group(2) == null ? 1 : Integer.parseInt(m.group(2));
        if (mo < 1 || mo > 12 || y < 1980 || y > LocalDate.now().getYear()) return null;
        return new int[]{y, mo};
    }

    /** Mileage in 万公里: "3.5" is 3.5 万; a number over 1000 is taken as kilometres. */
    static double miles(String s) {
        try {
            double v = Double.parseDouble(s.replaceAll("[^0-9.]", ""));
            return v > 1000 ? v / 10000 : v;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
