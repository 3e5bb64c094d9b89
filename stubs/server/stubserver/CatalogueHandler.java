package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the app's servers: the brand → series → model catalogue of valuation.example, from
 * stubs/data/catalogue.json (cars) and trucks.json.
 * <ul>
 * <li>comm/brand.json: brand groups, the hot group first, then one group per letter
 * ([{zimu, brandList:[{value,text,img,picUrl}]}]); with tabAll=1 the hot group starts with
 * "不限" (value -1, any brand).</li>
 * <li>comm/chexi.json?vid=brand: the brand's series [{value,text,icon}].</li>
 * <li>comm/model.json?vid=series: its models grouped by model year
 * [{year, modelList:[{modelid,order,text,difftext,shortText,priceText}]}], newest first.</li>
 * <li>huochecComm/hcbrand.json?objectType, chexi.json?objectType&amp;brandValue,
 * model.json?objectType&amp;brandValue&amp;seriesValue: the same for trucks of one type; models as
 * [{value,text}].</li>
 * </ul>
 */
public class CatalogueHandler implements HostHandler {
    private static final JsonObject CARS = StubData.read("catalogue.json").getAsJsonObject();
    private static final JsonObject TRUCKS = StubData.read("trucks.json").getAsJsonObject();

    @Override
    public boolean matches(String host, String path) {
        return host.equals("valuation.example") && path.matches("/(comm/(brand|chexi|model)|huochecComm/(hcbrand|chexi|model))\\.json");
    }

    @Override
    public void handle(StubExchange ex) throws IOException {
        boolean truck = ex.path.startsWith("/huochecComm/");
        String file = ex.path.substring(ex.path.lastIndexOf('/') + 1);
        if (!truck) {
            switch (file) {
                case "brand.json":
                    ex.json(brandGroups(CARS.getAsJsonArray("brands"), null, "1".equals(ex.param("tabAll"))));
                    return;
                case "chexi.json":
                    ex.json(series(brand(CARS, ex.param("vid")), null));
                    return;
                default:
                    ex.json(modelYears(seriesOf(CARS, ex.param("vid"))));
            }
            return;
        }
        String type = ex.param("objectType");
        switch (file) {
            case "hcbrand.json":
                ex.json(brandGroups(TRUCKS.getAsJsonArray("brands"), type, false));
                return;
            case "chexi.json":
                ex.json(series(brand(TRUCKS, ex.param("brandValue")), type));
                return;
            default:
                JsonArray out = new JsonArray();
                JsonObject s = seriesOf(TRUCKS, ex.param("seriesValue"));
                if (s != null && (type == null || type.equals(str(s, "objectType")))) {
                    for (JsonElement m : s.getAsJsonArray("models")) {
                        JsonObject o = new JsonObject();
                        o.addProperty("value", str(m.getAsJsonObject(), "value"));
                        o.addProperty("text", str(m.getAsJsonObject(), "text"));
                        out.add(o);
                    }
                }
                ex.json(out);
        }
    }

    private static JsonArray brandGroups(JsonArray brands, String objectType, boolean withAny) {
        JsonArray hot = new JsonArray();
        if (withAny) hot.add(brandItem("-1", "不限", "", ""));
        Map<String, JsonArray> byLetter = new TreeMap<>();
        for (JsonElement e : brands) {
            JsonObject b = e.getAsJsonObject();
            if (objectType != null && !objectType.isEmpty() && b.has("objectTypes")
                    && !b.getAsJsonArray("objectTypes").toString().contains("\"" + objectType + "\"")) {
                continue;
            }
            String zimu = str(b, "zimu");
            JsonObject item = brandItem(str(b, "value"), str(b, "text"), str(b, "img"), zimu);
            byLetter.computeIfAbsent(zimu, k -> new JsonArray()).add(item);
            if (b.has("hot") && b.get("hot").getAsBoolean()) hot.add(item);
        }
        JsonArray groups = new JsonArray();
        groups.add(group("热", hot));
        for (Map.Entry<String, JsonArray> g : byLetter.entrySet()) groups.add(group(g.getKey(), g.getValue()));
        return groups;
    }

    private static JsonObject brandItem(String value, String text, String img, String zimu) {
        JsonObject o = new JsonObject();
        o.addProperty("value", value);
        o.addProperty("text", text);
        o.addProperty("img", img);
        o.addProperty("picUrl", img.isEmpty() ? "" : "https:" + img);
        o.addProperty("zimu", zimu);
        return o;
    }

    private static JsonObject group(String zimu, JsonArray brands) {
        JsonObject o = new JsonObject();
        o.addProperty("zimu", zimu);
        o.add("brandList", brands);
        return o;
    }

    private static JsonArray series(JsonObject brand, String objectType) {
        JsonArray out = new JsonArray();
        if (brand == null) return out;
        for (JsonElement e : brand.getAsJsonArray("series")) {
            JsonObject s = e.getAsJsonObject();
            if (objectType != null && !objectType.isEmpty() && s.has("objectType") && !objectType.equals(str(s, "objectType"))) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("value", str(s, "value"));
            o.addProperty("text", str(s, "text"));
            o.addProperty("icon", s.has("icon") ? "https:" + str(s, "icon") : str(brand, "img").isEmpty() ? "" : "https:" + str(brand, "img"));
            out.add(o);
        }
        return out;
    }

    private static JsonArray modelYears(JsonObject series) {
        JsonArray out = new JsonArray();
        if (series == null) return out;
        Map<String, JsonArray> byYear = new TreeMap<>((a, b) -> b.compareTo(a));
        Map<String, Integer> order = new LinkedHashMap<>();
        for (JsonElement e : series.getAsJsonArray("models")) {
            JsonObject m = e.getAsJsonObject();
            String year = str(m, "year");
            int n = order.merge(year, 1, Integer::sum);
            JsonObject o = new JsonObject();
            o.addProperty("modelid", str(m, "modelid"));
            o.addProperty("order", String.valueOf(n));
            o.addProperty("text", str(m, "text"));
            o.addProperty("difftext", str(m, "shortText"));
            o.addProperty("shortText", str(m, "shortText"));
            o.addProperty("priceText", "指导价" + price(m.get("newPrice").getAsDouble()) + "万");
            byYear.computeIfAbsent(year, k -> new JsonArray()).add(o);
        }
        for (Map.Entry<String, JsonArray> y : byYear.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("year", y.getKey());
            o.add("modelList", y.getValue());
            out.add(o);
        }
        return out;
    }

    /** The car model of that id with its series and brand ({model, series, brand}), or null. */
    public static JsonObject findModel(String modelid) {
        for (JsonObject cat : new JsonObject[]{CARS, TRUCKS}) {
            for (JsonElement b : cat.getAsJsonArray("brands")) {
                for (JsonElement s : b.getAsJsonObject().getAsJsonArray("series")) {
                    for (JsonElement m : s.getAsJsonObject().getAsJsonArray("models")) {
                        JsonObject mo = m.getAsJsonObject();
                        if (String.valueOf(modelid).equals(mo.has("modelid") ? str(mo, "modelid") : str(mo, "value"))) {
                            JsonObject found = new JsonObject();
                            found.add("model", mo);
                            found.add("series", s);
                            found.add("brand", b);
                            return found;
                        }
                    }
                }
            }
        }
        return null;
    }

    /** The car catalogue as shipped (brands with their series and models). */
    public static JsonArray carBrands() {
        return CARS.getAsJsonArray("brands");
    }

    private static JsonObject brand(JsonObject cat, String value) {
        for (JsonElement b : cat.getAsJsonArray("brands")) {
            if (str(b.getAsJsonObject(), "value").equals(value)) return b.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject seriesOf(JsonObject cat, String value) {
        for (JsonElement b : cat.getAsJsonArray("brands")) {
            for (JsonElement s : b.getAsJsonObject().getAsJsonArray("series")) {
                if (str(s.getAsJsonObject(), "value").equals(value)) return s.getAsJsonObject();
            }
        }
        return null;
    }

    static String price(double wan) {
        return wan == Math.rint(wan) ? String.valueOf((long) wan) : String.format("%.2f", wan).replaceAll("0$", "");
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
