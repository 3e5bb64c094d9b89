package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's servers: one listed car (stubs/data/cars.json) by its id.
 * <ul>
 * <li>app.example/api/detail/ershouche/{id}/: {"status":"0","result":{"info":[sections],
 * "other":{"titleinfo":[{share}]}}} with the sections the detail parser reads: car_image_area
 * (its photos, "small,mid,big" each), car_tags_title_area (title, tags, price and new-car price),
 * new_carinfo_area (base items, extended items, config grid and its details), merchant_desc_area
 * (seller, tags, description, location, call), car_mid_image_area (every photo, with mid_text),
 * new_recom_price_area (cars of a
 * similar price) and new_recom_area (cars of the same brand); status "1" for an unknown id.</li>
 * <li>cheapi.example/api/detail/phone/get/{id}: the seller's phone as {"result":"..."}.</li>
 * <li>valuation.example/appapi/getGuJiaByInfoId?infoId: the car's estimate (EstimateHandler's
 * rule) as {code "100", data {shopDispText, shopDispPrice, lowerPriceText, gujiaReport}}.</li>
 * </ul>
 */
public class CarDetailHandler implements HostHandler {

    @Override
    public boolean matches(String host, String path) {
        return host.equals("app.example") && path.startsWith("/api/detail/ershouche/")
                || host.equals("cheapi.example") && path.startsWith("/api/detail/phone/get/")
                || host.equals("valuation.example") && path.equals("/appapi/getGuJiaByInfoId");
    }

    @Override
    public void handle(StubExchange ex) throws IOException {
        String id = ex.path.equals("/appapi/getGuJiaByInfoId") ? ex.param("infoId", "")
                : ex.path.replaceAll("/+$", "").substring(ex.path.replaceAll("/+$", "").lastIndexOf('/') + 1);
        JsonObject car = CarListHandler.car(id);
        JsonObject out = new JsonObject();
        if (ex.host.equals("cheapi.example")) {
            out.addProperty("result", car == null ? "" : s(car.getAsJsonObject("seller"), "phone"));
        } else if (ex.path.equals("/appapi/getGuJiaByInfoId")) {
            gujia(car, out);
        } else if (car == null) {
            out.addProperty("status", "1");
            out.addProperty("msg", "车源不存在");
        } else {
            out.addProperty("status", "0");
            out.addProperty("msg", "");
            out.add("result", detail(car));
        }
        ex.json(out);
    }

    private static void gujia(JsonObject car, JsonObject out) {
        if (car == null) {
            out.addProperty("code", "-1");
            out.addProperty("desc", "车源不存在");
            return;
        }
        double est = CarListHandler.estimate(car);
        double price = car.get("price").getAsDouble();
        JsonObject data = new JsonObject();
        data.addProperty("shopDispText", "估车价");
        data.addProperty("shopDispPrice", CatalogueHandler.price(est) + "万");
        data.addProperty("lowerPriceText", price <= est ? "比估价低" + CatalogueHandler.price(EstimateHandler.round(est - price)) + "万"
                : "比估价高" + CatalogueHandler.price(EstimateHandler.round(price - est)) + "万");
        JsonObject param = new JsonObject();
        param.addProperty("cityId", Integer.parseInt(s(car, "cityId")));
        param.addProperty("regTime", s(car, "regDate"));
        param.addProperty("miles", CatalogueHandler.price(car.get("mileage").getAsDouble()));
        param.addProperty("modelValue", s(car, "modelid"));
        JsonObject report = new JsonObject();
        report.addProperty("title", "查看估价报告");
        report.addProperty("action", "appraise");
        report.add("param", param);
        data.add("gujiaReport", report);
        out.addProperty("code", "100");
        out.addProperty("state", 1);
        out.add("data", data);
    }

    private static JsonObject detail(JsonObject car) {
        String id = s(car, "infoId");
        JsonObject found = CatalogueHandler.findModel(s(car, "modelid"));
        JsonObject model = found.getAsJsonObject("model"), series = found.getAsJsonObject("series"),
                brand = found.getAsJsonObject("brand"), seller = car.getAsJsonObject("seller");
        JsonObject city = CityHandler.city(s(car, "cityId"));
        String cityName = city == null ? "" : s(city, "name");
        String title = CarListHandler.title(car);
        double price = car.get("price").getAsDouble(), newPrice = model.get("newPrice").getAsDouble();
        String miles = CatalogueHandler.price(car.get("mileage").getAsDouble()) + "万公里";
        String[] reg = s(car, "regDate").split("-");
        String regText = reg[0] + "年" + Integer.parseInt(reg[1]) + "月";
        JsonArray info = new JsonArray();

        JsonArray images = new JsonArray();
        int photos = car.get("photos").getAsInt();
        for (int n = 1; n <= photos; n++) {
            String p = CarListHandler.photo(id, n);
            images.add(p.replace("640x480", "160x120") + "," + p.replace("640x480", "320x240") + "," + p);
        }
        JsonObject top = new JsonObject();
        top.add("image_list", images);
        top.addProperty("title", title);
        top.addProperty("image_type", "pic");
        top.addProperty("pub_time", s(car, "postDate"));
        top.addProperty("reg_time", regText);
        top.addProperty("distance", miles);
        if (car.get("guarantee").getAsBoolean()) top.addProperty("car_tag", "质保");
        info.add(section("car_image_area", top));

        JsonObject titleInfo = new JsonObject();
        titleInfo.addProperty("title", title);
        titleInfo.addProperty("icon", "https:" + s(brand, "img"));
        JsonArray tags = new JsonArray();
        if (car.get("guarantee").getAsBoolean()) tags.add(tag("质保车", "#2A8CF7"));
        if (car.get("transfers").getAsInt() == 0) tags.add(tag("一手车", "#FF552E"));
        tags.add(tag(s(car, "gearbox"), "#666666"));
        titleInfo.add("tags", tags);
        JsonObject priceBean = new JsonObject();
        priceBean.addProperty("p", CatalogueHandler.price(price));
        priceBean.addProperty("u", "万");
        priceBean.addProperty("value_title", "估车价");
        priceBean.addProperty("value_content", CatalogueHandler.price(CarListHandler.estimate(car)) + "万");
        priceBean.addProperty("new_car_title", "新车指导价");
        priceBean.addProperty("new_car_content", CatalogueHandler.price(newPrice) + "万");
        JsonObject titleArea = new JsonObject();
        titleArea.add("title_info", titleInfo);
        titleArea.add("price", priceBean);
        info.add(section("car_tags_title_area", titleArea));

        JsonObject carInfo = new JsonObject();
        JsonArray base = new JsonArray();
        base.add(pair("上牌时间", regText));
        base.add(pair("表显里程", miles));
        base.add(pair("变速箱", s(car, "gearbox")));
        base.add(pair("车辆所在地", cityName));
        carInfo.add("items_base", base);
        JsonArray ext = new JsonArray();
        ext.add(pair("车身颜色", s(car, "color")));
        ext.add(pair("过户次数", car.get("transfers").getAsInt() + "次"));
        ext.add(pair("品牌车系", s(brand, "text") + " " + s(series, "text")));
        ext.add(pair("车型", s(model, "year") + " " + s(model, "shortText")));
        carInfo.add("items_extend", ext);
        JsonObject config = new JsonObject();
        JsonArray items = new JsonArray(), details = new JsonArray();
        String[][] conf = {{"年款", s(model, "year")}, {"变速箱", s(car, "gearbox")}, {"车型类别", category(s(series, "category"))},
                {"新车指导价", CatalogueHandler.price(newPrice) + "万"}};
        for (String[] c : conf) {
            JsonObject it = new JsonObject();
            it.addProperty("title", c[1]);
            it.addProperty("icon", "https://img4.example/config/" + Math.abs(c[0].hashCode()) + "_48x48.png");
            items.add(it);
            JsonObject d = pair(c[0], c[1]);
            d.addProperty("icon", it.get("icon").getAsString());
            details.add(d);
        }
        config.add("items", items);
        config.add("detail_items", details);
        config.addProperty("bottomtext", "以上配置信息仅供参考，以实车为准");
        carInfo.add("carconfig", config);
        info.add(section("new_carinfo_area", carInfo));

        JsonObject merchant = new JsonObject();
        merchant.addProperty("name", s(seller, "name"));
        merchant.addProperty("icon", "https://img5.example/seller/" + id + "_96x96.png");
        JsonObject desc = new JsonObject();
        desc.addProperty("content", s(car, "desc"));
        desc.addProperty("more_text", "展开");
        desc.addProperty("less_text", "收起");
        merchant.add("desc", desc);
        JsonArray sellerTags = new JsonArray();
        sellerTags.add(tag(seller.get("biz").getAsBoolean() ? "认证商家" : "个人车主", "#3777D6"));
        merchant.add("tags", sellerTags);
        JsonObject loc = new JsonObject();
        loc.addProperty("title", seller.get("biz").getAsBoolean() ? s(seller, "address") : cityName);
        loc.addProperty("text_color", "#666666");
        merchant.add("location", loc);
        JsonObject call = new JsonObject();
        call.addProperty("title", "电话咨询");
        call.addProperty("content", seller.get("biz").getAsBoolean() ? "商家" : "个人");
        JsonObject callAction = new JsonObject();
        callAction.addProperty("isencrypt", true);
        callAction.addProperty("infoid", id);
        callAction.addProperty("title", title);
        callAction.addProperty("action", "call");
        call.add("action", callAction);
        merchant.add("call", call);
        info.add(section("merchant_desc_area", merchant));

        JsonObject mid = new JsonObject();
        JsonArray midImages = new JsonArray();
        for (int n = 1; n <= photos; n++) midImages.add(images.get(n - 1));
        mid.add("image_list", midImages);
        mid.addProperty("title", "车辆图片");
        JsonObject midText = new JsonObject();
        midText.addProperty("title", "车辆图片");
        midText.addProperty("unfold_text", "查看全部" + photos + "张图片");
        midText.addProperty("fold_text", "收起");
        mid.add("mid_text", midText);
        info.add(section("car_mid_image_area", mid));

        info.add(section("new_recom_price_area", recommend(car, "同价位车源", true)));
        info.add(section("new_recom_area", recommend(car, "同品牌车源", false)));

        JsonObject share = new JsonObject();
        share.addProperty("action", "share");
        share.addProperty("type", "imshare");
        JsonObject shareData = new JsonObject();
        shareData.addProperty("title", title + " " + CatalogueHandler.price(price) + "万");
        shareData.addProperty("url", "https://share.example/router/car_detail?infoId=" + id);
        shareData.addProperty("picurl", CarListHandler.photo(id, 1));
        shareData.addProperty("content", regText + "上牌，" + miles + "，" + cityName);
        share.add("data", shareData);
        JsonObject shareInfo = new JsonObject();
        shareInfo.addProperty("title", "分享");
        shareInfo.add("share", share);
        JsonArray titleinfo = new JsonArray();
        titleinfo.add(shareInfo);
        JsonObject other = new JsonObject();
        other.add("titleinfo", titleinfo);

        JsonObject result = new JsonObject();
        result.add("info", info);
        result.add("other", other);
        return result;
    }

    /** Up to 4 other cars: of a price within 30 % (byPrice) or of the same brand, nearest in price first. */
    private static JsonObject recommend(JsonObject car, String title, boolean byPrice) {
        double price = car.get("price").getAsDouble();
        String brand = CatalogueHandler.str(CatalogueHandler.findModel(s(car, "modelid")).getAsJsonObject("brand"), "value");
        List<JsonObject> others = new ArrayList<>();
        for (JsonElement e : CarListHandler.cars()) {
            JsonObject c = e.getAsJsonObject();
            if (s(c, "infoId").equals(s(car, "infoId"))) continue;
            double p = c.get("price").getAsDouble();
            boolean ok = byPrice ? Math.abs(p - price) <= price * 0.3
                    : brand.equals(CatalogueHandler.str(CatalogueHandler.findModel(s(c, "modelid")).getAsJsonObject("brand"), "value"));
            if (ok) others.add(c);
        }
        others.sort((a, b) -> Double.compare(Math.abs(a.get("price").getAsDouble() - price), Math.abs(b.get("price").getAsDouble() - price)));
        JsonArray list = new JsonArray();
        for (JsonObject c : others.subList(0, Math.min(4, others.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("infoID", s(c, "infoId"));
            o.addProperty("title", CarListHandler.title(c));
            o.addProperty("picUrl", CarListHandler.photo(s(c, "infoId"), 1));
            o.addProperty("priceNum", CatalogueHandler.price(c.get("price").getAsDouble()));
            o.addProperty("priceUnit", "万");
            o.addProperty("buyTime", s(c, "regDate").substring(0, 4) + "年");
            o.addProperty("runDistance", CatalogueHandler.price(c.get("mileage").getAsDouble()) + "万公里");
            o.addProperty("postDate", s(c, "postDate"));
            o.addProperty("url", "https://app.example/api/detail/ershouche/" + s(c, "infoId") + "/");
            list.add(o);
        }
        JsonObject area = new JsonObject();
        area.addProperty("title", title);
        area.addProperty("viewtype", "list");
        area.add("infolist", list);
        return area;
    }

    private static String category(String c) {
        return "suv".equals(c) ? "SUV" : "ev".equals(c) ? "新能源" : "轿车";
    }

    static JsonObject section(String name, JsonObject body) {
        JsonObject o = new JsonObject();
        o.add(name, body);
        return o;
    }

    static JsonObject pair(String title, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("content", content);
        return o;
    }

    private static JsonObject tag(String text, String color) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("text_color", color);
        o.addProperty("border_color", color);
        return o;
    }

    private static String s(JsonObject o, String k) {
        return CatalogueHandler.str(o, k);
    }
}
