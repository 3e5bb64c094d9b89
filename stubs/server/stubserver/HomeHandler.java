package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the app's servers: what the estimate tab (home) asks valuation.example for, from
 * stubs/data/home.json, the catalogue and the listings.
 * <ul>
 * <li>appapi/getABTest?imei=: the plan of that device, one of home.json's abPlans picked by the
 * IMEI ({code "100", abId}).</li>
 * <li>appapi/getVisitCount: visitBase plus the estimates given so far ({code, data {gcjNum},
 * gcjNumDesc, gcjAdsDesc}).</li>
 * <li>appapi/getSalesCarInfo?city&amp;series: up to 10 cars of the city (id, dirname or name), those
 * of the series first; appapi/getSalesCarRecom?cityId&amp;modelValue: up to 10 cars of the city
 * priced under their estimate (EstimateHandler's rule), the biggest saving first, the model's
 * series first. Both as [{title, data:[car]}], a car being {title, picurl, priceValue, priceUnit,
 * salesPriceValue, salesPriceUnit, salesPriceText, spsj, mileage, mileageValue, mileageUnit,
 * cityName, detailAction {infoID}}.</li>
 * <li>appapi/getHomePageRecom?cityId&amp;modelValue: {code 100, infoModelInfo [cars of the model's
 * series], goldEstimatorInfo {title, goldEstimator (AppraiserHandler's, for the model's series),
 * infoModelInfo {brandValue, seriesValue, cityId} (what was asked: -1/-2 for an unknown model)},
 * salesCarRecomInfo {title, data}}.</li>
 * <li>appapi/getDefaultCarTimeMile?modelValue (huochecComm/getDefaultTime.json for trucks): the
 * model's form defaults {code "100", data {modelValue, modelName, seriesValue, seriesName,
 * brandValue, brandName, pinpaiText, newPrice, picUrl, defaultTimeValue yyyyMM, defaultTimeText
 * yyyy-MM, defaultMileValue, defaultMileText}}: registered in June of the model year (this month
 * when that is later), 1.5 万公里 a year.</li>
 * <li>comm/regdate.json?vid= (huochecComm/regdate.json?modelValue= for trucks): the registration
 * years that model can have, newest first, from this year back to the year before its model year
 * (ten years for trucks), as [{value, text}].</li>
 * </ul>
 */
public class HomeHandler implements HostHandler {
    private static final JsonObject HOME = StubData.read("home.json").getAsJsonObject();

    @Override
    public boolean matches(String host, String path) {
        return host.equals("valuation.example") && path.matches("/appapi/(getABTest|getVisitCount|getSalesCarInfo|getSalesCarRecom"
                + "|getHomePageRecom|getDefaultCarTimeMile)|/comm/regdate\\.json|/huochecComm/(getDefaultTime|regdate)\\.json");
    }

    @Override
    public void handle(StubExchange ex) throws IOException {
        JsonObject out = new JsonObject();
        switch (ex.path) {
            case "/appapi/getABTest": {
                JsonArray plans = HOME.getAsJsonArray("abPlans");
                String imei = ex.param("imei", "");
                out.addProperty("code", "100");
                out.addProperty("abId", plans.get(Math.floorMod(imei.hashCode(), plans.size())).getAsString());
                out.addProperty("desc", "");
                ex.json(out);
                return;
            }
            case "/appapi/getVisitCount": {
                String n = String.valueOf(HOME.get("visitBase").getAsLong() + EstimateHandler.ESTIMATES.size());
                JsonObject data = new JsonObject();
                data.addProperty("gcjNum", n);
                out.addProperty("code", "100");
                out.add("data", data);
                out.addProperty("desc", "");
                out.addProperty("gcjNumDesc", String.format(HOME.get("visitDesc").getAsString(), n));
                out.addProperty("gcjAdsDesc", HOME.get("adsDesc").getAsString());
                ex.json(out);
                return;
            }
            case "/appapi/getSalesCarInfo":
                ex.json(wrap(HOME.get("salesTitle").getAsString(), salesCars(ex.param("city"), ex.param("series"))));
                return;
            case "/appapi/getSalesCarRecom":
                ex.json(wrap(HOME.get("recommendTitle").getAsString(), recommended(ex.param("cityId"), ex.param("modelValue"))));
                return;
            case "/appapi/getHomePageRecom": {
                JsonObject found = CatalogueHandler.findModel(ex.param("modelValue"));
                String series = found == null ? null : CatalogueHandler.str(found.getAsJsonObject("series"), "value");
                JsonArray same = new JsonArray();
                if (series != null) {
                    for (JsonObject car : cars(null, series, true)) same.add(carBean(car));
                }
                JsonObject gold = new JsonObject();
                gold.addProperty("title", "金牌评估师");
                gold.add("goldEstimator", AppraiserHandler.estimators(ex.param("cityId", "1"), series == null ? "" : series));
                JsonObject asked = new JsonObject();
                JsonObject city = CityHandler.city(ex.param("cityId", "1"));
                asked.addProperty("brandValue", found == null ? "-1" : CatalogueHandler.str(found.getAsJsonObject("brand"), "value"));
                asked.addProperty("seriesValue", series == null ? "-2" : series);
                asked.addProperty("cityId", city == null ? "1" : CatalogueHandler.str(city, "id"));
                gold.add("infoModelInfo", asked);
                JsonObject recom = new JsonObject();
                recom.addProperty("title", HOME.get("recommendTitle").getAsString());
                recom.add("data", recommended(ex.param("cityId"), ex.param("modelValue")));
                out.addProperty("code", 100);
                out.addProperty("desc", "");
                out.add("infoModelInfo", same);
                out.add("goldEstimatorInfo", gold);
                out.add("salesCarRecomInfo", recom);
                ex.json(out);
                return;
            }
            case "/comm/regdate.json":
            case "/huochecComm/regdate.json":
                ex.json(regYears(CatalogueHandler.findModel(ex.param("vid", ex.param("modelValue")))));
                return;
            default:
                defaults(CatalogueHandler.findModel(ex.param("modelValue")), out);
                ex.json(out);
        }
    }

    private static JsonArray wrap(String title, JsonArray data) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.add("data", data);
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    private static JsonArray salesCars(String city, String series) {
        JsonArray a = new JsonArray();
        List<JsonObject> cars = cars(city, null, false);
        if (series != null) cars.sort(Comparator.comparing(c -> !series.equals(seriesOf(c))));
        for (JsonObject car : cars.subList(0, Math.min(10, cars.size()))) a.add(carBean(car));
        return a;
    }

    private static JsonArray recommended(String city, String modelValue) {
        JsonObject found = CatalogueHandler.findModel(modelValue);
        String series = found == null ? null : CatalogueHandler.str(found.getAsJsonObject("series"), "value");
        List<JsonObject> cars = new ArrayList<>();
        for (JsonObject car : cars(city, null, false)) {
            if (car.get("price").getAsDouble() < CarListHandler.estimate(car)) cars.add(car);
        }
        Comparator<JsonObject> saving = Comparator.comparingDouble(c -> c.get("price").getAsDouble() / CarListHandler.estimate(c));
        cars.sort(Comparator.<JsonObject, Boolean>comparing(c -> !String.valueOf(series).equals(seriesOf(c))).thenComparing(saving));
        JsonArray a = new JsonArray();
        for (JsonObject car : cars.subList(0, Math.min(10, cars.size()))) a.add(carBean(car));
        return a;
    }

    /** The cars of the city (any city when null or unknown) or of the series, newest post first. */
    private static List<JsonObject> cars(String city, String series, boolean bySeries) {
        JsonObject c = city == null ? null : CityHandler.city(city);
        if (c == null && city != null) {
            for (JsonElement e : StubData.read("cities.json").getAsJsonObject().getAsJsonArray("cities")) {
                if (CatalogueHandler.str(e.getAsJsonObject(), "name").equals(city)) c = e.getAsJsonObject();
            }
        }
        String cityId = c == null ? null : CatalogueHandler.str(c, "id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : CarListHandler.cars()) {
            JsonObject car = e.getAsJsonObject();
            if (cityId != null && !cityId.equals(CatalogueHandler.str(car, "cityId"))) continue;
            if (bySeries && !series.equals(seriesOf(car))) continue;
            list.add(car);
        }
        list.sort(Comparator.comparing((JsonObject x) -> CatalogueHandler.str(x, "postDate")).reversed());
        return list;
    }

    private static String seriesOf(JsonObject car) {
        JsonObject found = CatalogueHandler.findModel(CatalogueHandler.str(car, "modelid"));
        return found == null ? "" : CatalogueHandler.str(found.getAsJsonObject("series"), "value");
    }

    private static JsonObject carBean(JsonObject car) {
        String id = CatalogueHandler.str(car, "infoId");
        JsonObject city = CityHandler.city(CatalogueHandler.str(car, "cityId"));
        String miles = CatalogueHandler.price(car.get("mileage").getAsDouble());
        JsonObject o = new JsonObject();
        o.addProperty("title", CarListHandler.title(car));
        o.addProperty("picurl", CarListHandler.photo(id, 1));
        o.addProperty("priceValue", CatalogueHandler.price(car.get("price").getAsDouble()));
        o.addProperty("priceUnit", "万");
        o.addProperty("salesPriceValue", CatalogueHandler.price(CarListHandler.estimate(car)));
        o.addProperty("salesPriceUnit", "万");
        o.addProperty("salesPriceText", "估车价");
        o.addProperty("spsj", CatalogueHandler.str(car, "regDate").substring(0, 4) + "年上牌");
        o.addProperty("mileage", miles + "万公里");
        o.addProperty("mileageValue", miles);
        o.addProperty("mileageUnit", "万公里");
        o.addProperty("cityName", city == null ? "" : CatalogueHandler.str(city, "name"));
        JsonObject action = new JsonObject();
        action.addProperty("infoID", id);
        o.add("detailAction", action);
        return o;
    }

    private static int modelYear(JsonObject found) {
        String y = CatalogueHandler.str(found.getAsJsonObject("model"), "year").replaceAll("\\D", "");
        return y.isEmpty() ? 0 : Integer.parseInt(y);
    }

    private static JsonArray regYears(JsonObject found) {
        JsonArray a = new JsonArray();
        if (found == null) return a;
        int now = LocalDate.now().getYear(), y = modelYear(found);
        int from = y == 0 ? now - 10 : Math.min(now, y - 1);
        for (int year = now; year >= from; year--) {
            JsonObject o = new JsonObject();
            o.addProperty("value", String.valueOf(year));
            o.addProperty("text", year + "年");
            a.add(o);
        }
        return a;
    }

    private static void defaults(JsonObject found, JsonObject out) {
        if (found == null) {
            out.addProperty("code", "-1");
            out.addProperty("desc", "车型不存在");
            return;
        }
        JsonObject model = found.getAsJsonObject("model"), series = found.getAsJsonObject("series"),
                brand = found.getAsJsonObject("brand");
        LocalDate now = LocalDate.now();
        int y = modelYear(found);
        int year = y == 0 ? now.getYear() - 3 : y, month = 6;
        if (year > now.getYear() || year == now.getYear() && month > now.getMonthValue()) {
            year = now.getYear();
            month = now.getMonthValue();
        }
        double age = (now.getYear() - year) + (now.getMonthValue() - month) / 12.0;
        String miles = CatalogueHandler.price(Math.max(0.1, Math.round(age * 1.5 * 10) / 10.0));
        String modelValue = model.has("modelid") ? CatalogueHandler.str(model, "modelid") : CatalogueHandler.str(model, "value");
        JsonObject d = new JsonObject();
        d.addProperty("modelValue", modelValue);
        d.addProperty("modelName", CatalogueHandler.str(model, model.has("shortText") ? "shortText" : "text"));
        d.addProperty("seriesValue", CatalogueHandler.str(series, "value"));
        d.addProperty("seriesName", CatalogueHandler.str(series, "text"));
        d.addProperty("brandValue", CatalogueHandler.str(brand, "value"));
        d.addProperty("brandName", CatalogueHandler.str(brand, "text"));
        d.addProperty("pinpaiText", CatalogueHandler.str(model, "text"));
        d.addProperty("newPrice", CatalogueHandler.price(model.get("newPrice").getAsDouble()));
        d.addProperty("picUrl", "https:" + CatalogueHandler.str(series.has("icon") ? series : brand, series.has("icon") ? "icon" : "img"));
        d.addProperty("defaultTimeValue", String.format("%d%02d", year, month));
        d.addProperty("defaultTimeText", String.format("%d-%02d", year, month));
        d.addProperty("defaultMileValue", miles);
        d.addProperty("defaultMileText", miles + "万公里");
        out.addProperty("code", "100");
        out.add("data", d);
    }
}
