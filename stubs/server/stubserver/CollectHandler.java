package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Stand-in for the app's servers: the signed-in user's collected cars, valuation.example.
 * <ul>
 * <li>appapi/collectInfoNew?type&amp;code: code is the app's DES of "&lt;userId&gt;_anticollect_&lt;infoId&gt;"
 * (the key the app uses, as it stands in its code). type 1 collects the car, 0 uncollects it,
 * 2 asks whether it is collected; {code "100"} for done / collected, {code "0", desc} when not
 * (unknown car, not collected), {code "-1"} for a code that does not decrypt.</li>
 * <li>appapi/queryCollectInfo: the user's collected cars, latest first, as {Code "100", Desc,
 * result:[{title, picurl, priceValue, priceUnit, mileageValue, mileageUnit, spsj, cityName,
 * pubTime, isbiz, isOutDate, url, detailAction {infoID}}]}. The user is the one of the PPU cookie
 * (PassportHandler's session), else the last user who collected on this device (imei); none gives
 * Code "-1" and no cars.</li>
 * </ul>
 * Collections are kept while the server runs.
 */
public class CollectHandler implements HostHandler {
    static final String DES_KEY = "DES_KEY_PLACEHOLDER";
    /** Collected infoIds by user id, in the order collected. */
    private static final Map<String, Set<String>> COLLECTED = new ConcurrentHashMap<>();
    /** The last user seen collecting on a device (imei). */
    static final Map<String, String> DEVICE_USER = new ConcurrentHashMap<>();

    @Override
    public boolean matches(String host, String path) {
        return host.equals("valuation.example") && (path.equals("/appapi/collectInfoNew") || path.equals("/appapi/queryCollectInfo"));
    }

    @Override
    public void handle(StubExchange ex) throws IOException {
        JsonObject out = new JsonObject();
        if (ex.path.equals("/appapi/queryCollectInfo")) {
            String user = user(ex);
            if (user == null) {
                out.addProperty("Code", "-1");
                out.addProperty("Desc", "请先登录");
                out.add("result", new JsonArray());
            } else {
                JsonArray result = new JsonArray();
                java.util.List<String> ids = new java.util.ArrayList<>(collected(user));
                Collections.reverse(ids);
                for (String id : ids) {
                    JsonObject car = CarListHandler.car(id);
                    if (car != null) result.add(row(car));
                }
                out.addProperty("Code", "100");
                out.addProperty("Desc", "");
                out.add("result", result);
            }
            ex.json(out);
            return;
        }
        String plain = decrypt(ex.param("code", ""));
        int sep = plain == null ? -1 : plain.indexOf("_anticollect_");
        if (sep <= 0) {
            out.addProperty("code", "-1");
            out.addProperty("desc", "请先登录");
            ex.json(out);
            return;
        }
        String user = plain.substring(0, sep), infoId = plain.substring(sep + "_anticollect_".length());
        if (ex.param("imei") != null) DEVICE_USER.put(ex.param("imei"), user);
        Set<String> mine = collected(user);
        int type = ex.intParam("type", 2);
        boolean ok;
        String desc;
        if (type == 1) {
            ok = CarListHandler.car(infoId) != null;
            if (ok) mine.add(infoId);
            desc = ok ? "收藏成功" : "车源不存在";
        } else if (type == 0) {
            ok = mine.remove(infoId);
            desc = ok ? "已取消收藏" : "未收藏该车源";
        } else {
            ok = mine.contains(infoId);
            desc = ok ? "已收藏" : "未收藏";
        }
        out.addProperty("code", ok ? "100" : "0");
        out.addProperty("desc", desc);
        ex.json(out);
    }

    /** The user of the request: the PPU cookie's, else the device's last collecting user, or null. */
    static String user(StubExchange ex) {
        String ppu = ex.cookie("PPU");
        String user = ppu == null ? null : PassportHandler.userIdForPpu(ppu);
        if (user == null && ex.param("imei") != null) user = DEVICE_USER.get(ex.param("imei"));
        return user;
    }

    private static Set<String> collected(String user) {
        return COLLECTED.computeIfAbsent(user, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    private static JsonObject row(JsonObject car) {
        String id = CatalogueHandler.str(car, "infoId");
        JsonObject city = CityHandler.city(CatalogueHandler.str(car, "cityId"));
        JsonObject o = new JsonObject();
        o.addProperty("title", CarListHandler.title(car));
        o.addProperty("picurl", CarListHandler.photo(id, 1));
        o.addProperty("priceValue", CatalogueHandler.price(car.get("price").getAsDouble()));
        o.addProperty("priceUnit", "万");
        o.addProperty("mileageValue", CatalogueHandler.price(car.get("mileage").getAsDouble()));
        o.addProperty("mileageUnit", "万公里");
        o.addProperty("spsj", CatalogueHandler.str(car, "regDate").substring(0, 4) + "年上牌");
        o.addProperty("cityName", city == null ? "" : CatalogueHandler.str(city, "name"));
        o.addProperty("pubTime", CatalogueHandler.str(car, "postDate"));
        o.addProperty("isbiz", String.valueOf(car.getAsJsonObject("seller").get("biz").getAsBoolean()));
        o.addProperty("isOutDate", 0);
        o.addProperty("url", "https://app.example/api/detail/ershouche/" + id + "/");
        JsonObject action = new JsonObject();
        action.addProperty("infoID", id);
        o.add("detailAction", action);
        return o;
    }

    /** The app's DES (DES/ECB/PKCS5, key from the first 8 bytes of DES_KEY) of upper-case hex, or null. */
    static String decrypt(String hex) {
        try {
            if (hex.isEmpty() || hex.length() % 2 != 0) return null;
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
            return new String(c.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
