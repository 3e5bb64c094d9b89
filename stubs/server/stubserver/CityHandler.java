package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Stand-in for the app's servers: the cities, from stubs/data/cities.json.
 * <ul>
 * <li>app.example/api/base/info/citynew/1: every city {id,name,dirname,pinyin,hot,sort,proid,tuan}
 * as {"result":[...]} (the app groups them by letter and searches them itself); hot=1 gives only
 * the hot ones, letter=x those whose dirname starts with x, key=k those whose name, pinyin or
 * dirname holds k.</li>
 * <li>valuation.example/appapi/getCityPositionCount?lotid=lng&amp;latid=lat: the city nearest to that
 * point, as {"code":"100","data":{cityId,cityName,listName}}.</li>
 * </ul>
 */
public class CityHandler implements HostHandler {
    private static final JsonArray CITIES = StubData.read("cities.json").getAsJsonObject().getAsJsonArray("cities");

    @Override
    public boolean matches(String host, String path) {
        return host.equals("app.example") && path.startsWith("/api/base/info/citynew")
                || host.equals("valuation.example") && path.equals("/appapi/getCityPositionCount");
    }

    @Override
    public void handle(StubExchange ex) throws IOException {
        if (ex.path.equals("/appapi/getCityPositionCount")) {
            nearest(ex);
            return;
        }
        String hot = ex.param("hot"), letter = ex.param("letter"), key = ex.param("key");
        JsonArray result = new JsonArray();
        for (JsonElement e : CITIES) {
            JsonObject c = e.getAsJsonObject();
            if ("1".equals(hot) && !"1".equals(str(c, "hot"))) continue;
            if (letter != null && !letter.isEmpty() && !str(c, "dirname").startsWith(letter.toLowerCase())) continue;
            if (key != null && !key.isEmpty() && !(str(c, "name").contains(key)
                    || str(c, "pinyin").contains(key.toLowerCase()) || str(c, "dirname").contains(key.toLowerCase()))) {
                continue;
            }
            JsonObject o = c.deepCopy();
            o.remove("lat");
            o.remove("lng");
            result.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("result", result);
        ex.json(out);
    }

    private void nearest(StubExchange ex) throws IOException {
        JsonObject best = null;
        try {
            double lng = Double.parseDouble(ex.param("lotid")), lat = Double.parseDouble(ex.param("latid"));
            double bestD = Double.MAX_VALUE;
            for (JsonElement e : CITIES) {
                JsonObject c = e.getAsJsonObject();
                double dLat = c.get("lat").getAsDouble() - lat;
                double dLng = (c.get("lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
                double d = dLat * dLat + dLng * dLng;
                if (d < bestD) {
                    bestD = d;
                    best = c;
                }
            }
        } catch (RuntimeException ignored) {
            // no or bad coordinates: no city
        }
        JsonObject out = new JsonObject();
        if (best == null) {
            out.addProperty("code", "-1");
            out.addProperty("desc", "no position");
        } else {
            out.addProperty("code", "100");
            out.addProperty("state", 1);
            JsonObject data = new JsonObject();
            data.addProperty("cityId", str(best, "id"));
            data.addProperty("cityName", str(best, "name"));
            data.addProperty("listName", str(best, "dirname"));
            out.add("data", data);
        }
        ex.json(out);
    }

    /** The city of that id, or null. */
    public static JsonObject city(String id) {
        for (JsonElement e : CITIES) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "id").equals(id) || str(c, "dirname").equals(id)) return c;
        }
        return null;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
