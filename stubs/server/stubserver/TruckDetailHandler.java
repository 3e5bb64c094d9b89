package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the app's servers: the truck listings (stubs/data/trucks.json "listings", their
 * models from its catalogue) as the truck detail reads them.
 * <ul>
 * <li>app.api.example/api/detail/huochec/{id}: {"status":0,"result":{"info":[sections],
 * "other":{"share":{"data":{title,url,content}}}}} with the sections image_area (photos as
 * "small,mid,big"), usedcar_title_area (title, date and city, price with its colours, new-truck
 * price, the estimate as value_report), carinfo_area (base items in the grid, extended items below),
 * desc_area, new_recom_price_area (trucks within 40 % of the price) and new_recom_area (the same
 * brand); status -1 and no result for an unknown id.</li>
 * <li>app.api.example/api/detail/car/phone?infoId: the seller's number as
 * {"status":0,"action":{"phonenum"}}; status -1 for an unknown id.</li>
 * </ul>
 */
public class TruckDetailHandler implements HostHandler {
    private static final JsonArray LISTINGS = StubData.read("trucks.json").getAsJsonObject().getAsJsonArray("listings");

    @Override
    public boolean matches(String host, String path) {
        return host.equals("app.api.example")
                && (path.startsWith("/api/detail/huochec/") || path.equals("/api/detail/car/phone"));
    }

    @Override
    public void handle(StubExchange ex) throws IOException {
        boolean phone = ex.path.equals("/api/detail/car/phone");
        String id = phone ? ex.param("infoId", "") : ex.path.substring(ex.path.lastIndexOf('/') + 1);
        JsonObject truck = truck(id);
        JsonObject out = new JsonObject();
        if (truck == null) {
            out.addProperty("status", -1);
            out.addProperty("msg", "车源不存在");
        } else if (phone) {
            JsonObject action = new JsonObject();
            action.addProperty("phonenum", s(truck.getAsJsonObject("seller"), "phone"));
            out.addProperty("status", 0);
            out.add("action", action);
        } else {
            out.addProperty("status", 0);
            out.add("result", detail(truck));
        }
        ex.json(out);
    }

    static JsonObject truck(String infoId) {
        for (JsonElement e : LISTINGS) {
            if (s(e.getAsJsonObject(), "infoId").equals(infoId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject detail(JsonObject truck) {
        String id = s(truck, "infoId");
        JsonObject found = CatalogueHandler.findModel(s(truck, "modelValue"));
        JsonObject model = found.getAsJsonObject("model");
        JsonObject city = CityHandler.city(s(truck, "cityId"));
        String cityName = city == null ? "" : s(city, "name");
        String title = s(model, "text");
        double price = truck.get("price").getAsDouble();
        JsonArray info = new JsonArray();

        JsonArray images = new JsonArray();
        for (int n = 1; n <= truck.get("photos").getAsInt(); n++) {
            String p = photo(id, n);
            images.add(p.replace("640x480", "160x120") + "," + p.replace("640x480", "320x240") + "," + p);
        }
        JsonObject imageArea = new JsonObject();
        imageArea.add("image_list", images);
        info.add(CarDetailHandler.section("image_area", imageArea));

        JsonObject priceBean = new JsonObject();
        priceBean.addProperty("p", CatalogueHandler.price(price));
        priceBean.addProperty("u", "万");
        priceBean.addProperty("p_color", "#FF552E");
        priceBean.addProperty("u_color", "#FF552E");
        priceBean.addProperty("price_description", "新车指导价" + CatalogueHandler.price(model.get("newPrice").getAsDouble()) + "万");
        JsonObject report = new JsonObject();
        report.addProperty("title", "估价");
        report.addProperty("value_description", "估车家估价" + CatalogueHandler.price(estimate(truck, found)) + "万");
        JsonObject titleArea = new JsonObject();
        titleArea.addProperty("title", title);
        titleArea.addProperty("ext", s(truck, "postDate") + "发布 · " + cityName);
        titleArea.add("price", priceBean);
        titleArea.add("value_report", report);
        info.add(CarDetailHandler.section("usedcar_title_area", titleArea));

        String[] reg = s(truck, "regDate").split("-");
        JsonObject carInfo = new JsonObject();
        carInfo.addProperty("title", "车辆档案");
        JsonArray base = new JsonArray();
        base.add(CarDetailHandler.pair("上牌时间", reg[0] + "年" + Integer.parseInt(reg[1]) + "月"));
        base.add(CarDetailHandler.pair("表显里程", CatalogueHandler.price(truck.get("mileage").getAsDouble()) + "万公里"));
        base.add(CarDetailHandler.pair("排放标准", s(truck, "emission")));
        base.add(CarDetailHandler.pair("车辆所在地", cityName));
        base.add(CarDetailHandler.pair("过户次数", truck.get("transfers").getAsInt() + "次"));
        base.add(CarDetailHandler.pair("车身颜色", s(truck, "color")));
        carInfo.add("items_base", base);
        JsonArray ext = new JsonArray();
        ext.add(CarDetailHandler.pair("品牌车系", s(found.getAsJsonObject("brand"), "text") + " " + s(found.getAsJsonObject("series"), "text")));
        ext.add(CarDetailHandler.pair("车源类型", truck.getAsJsonObject("seller").get("biz").getAsBoolean() ? "商家" : "个人"));
        carInfo.add("items_extend", ext);
        info.add(CarDetailHandler.section("carinfo_area", carInfo));

        JsonObject desc = new JsonObject();
        desc.addProperty("title", "车况描述");
        desc.addProperty("text", s(truck, "desc"));
        info.add(CarDetailHandler.section("desc_area", desc));

        info.add(CarDetailHandler.section("new_recom_price_area", recommend(truck, "recom_price_area", "同价位好车", true)));
        info.add(CarDetailHandler.section("new_recom_area", recommend(truck, "recom_area", "同品牌好车", false)));

        JsonObject data = new JsonObject();
        data.addProperty("title", title + " " + CatalogueHandler.price(price) + "万");
        data.addProperty("url", "https://share.example/router/truck_detail?infoId=" + id);
        data.addProperty("content", reg[0] + "年上牌，" + CatalogueHandler.price(truck.get("mileage").getAsDouble()) + "万公里，" + cityName);
        JsonObject share = new JsonObject();
        share.add("data", data);
        JsonObject other = new JsonObject();
        other.add("share", share);

        JsonObject result = new JsonObject();
        result.add("info", info);
        result.add("other", other);
        return result;
    }

    /** Up to 4 other trucks within 40 % of the price (byPrice) or of the same brand, nearest in price first. */
    private static JsonObject recommend(JsonObject truck, String areaType, String title, boolean byPrice) {
        double price = truck.get("price").getAsDouble();
        String brand = brandOf(truck);
        List<JsonObject> others = new ArrayList<>();
        for (JsonElement e : LISTINGS) {
            JsonObject t = e.getAsJsonObject();
            if (s(t, "infoId").equals(s(truck, "infoId"))) continue;
            double p = t.get("price").getAsDouble();
            if (byPrice ? Math.abs(p - price) <= price * 0.4 : brand.equals(brandOf(t))) others.add(t);
        }
        others.sort((a, b) -> Double.compare(Math.abs(a.get("price").getAsDouble() - price), Math.abs(b.get("price").getAsDouble() - price)));
        JsonArray list = new JsonArray();
        for (JsonObject t : others.subList(0, Math.min(4, others.size()))) {
            String id = s(t, "infoId");
            JsonObject infolog = new JsonObject();
            infolog.addProperty("infoid", id);
            infolog.addProperty("from", areaType);
            JsonObject content = new JsonObject();
            content.addProperty("infoID", id);
            content.add("infolog", infolog);
            JsonObject action = new JsonObject();
            action.add("content", content);
            JsonObject o = new JsonObject();
            o.addProperty("infoID", id);
            o.addProperty("title", s(CatalogueHandler.findModel(s(t, "modelValue")).getAsJsonObject("model"), "text"));
            o.addProperty("price", CatalogueHandler.price(t.get("price").getAsDouble()) + "万");
            o.addProperty("buyTime", s(t, "regDate").substring(0, 4) + "年");
            o.addProperty("runDistance", CatalogueHandler.price(t.get("mileage").getAsDouble()) + "万公里");
            o.addProperty("miaoshu", o.get("buyTime").getAsString() + " / " + o.get("runDistance").getAsString());
            o.addProperty("picUrl", photo(id, 1));
            o.addProperty("postDate", s(t, "postDate"));
            o.add("action", action);
            list.add(o);
        }
        JsonObject more = new JsonObject();
        more.addProperty("pagetype", "list");
        more.addProperty("title", title);
        more.addProperty("list_name", "huochec");
        JsonObject infoAction = new JsonObject();
        infoAction.add("content", more);
        JsonObject area = new JsonObject();
        area.addProperty("areaType", areaType);
        area.addProperty("title", title);
        area.add("infolist", list);
        area.add("info_action", infoAction);
        return area;
    }

    private static String brandOf(JsonObject truck) {
        return s(CatalogueHandler.findModel(s(truck, "modelValue")).getAsJsonObject("brand"), "value");
    }

    private static double estimate(JsonObject truck, JsonObject found) {
        String[] reg = s(truck, "regDate").split("-");
        HashMap<String, String> cond = new HashMap<>();
        cond.put("guohu", s(truck, "transfers"));
        return EstimateHandler.round(EstimateHandler.value(found, Integer.parseInt(reg[0]), Integer.parseInt(reg[1]),
                truck.get("mileage").getAsDouble(), s(truck, "cityId"), cond));
    }

    /** The URL of its n-th photo (placeholder images of pic2.imagecdn.example). */
    private static String photo(String infoId, int n) {
        return "https://pic2.imagecdn.example/p1/big/truck_" + infoId + "_" + n + "_640x480.jpg";
    }

    private static String s(JsonObject o, String k) {
        return CatalogueHandler.str(o, k);
    }
}
