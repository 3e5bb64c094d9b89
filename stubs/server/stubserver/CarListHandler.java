package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's servers: the used cars for sale (the car list part).
 * <ul>
 * <li>carprice.example/api/list/ershouche/: the list, filtered by the request's filterParams (a JSON
 * map: price "lo_hi" in 万, category, brand, series, age "lo_hi" in years, guarantee) and key (the
 * search term, matched in the title), sorted by sort (price_asc, price_desc, time; default newest
 * first), paged by page (10 a page; lastPage on the last). action holds getListInfo and/or
 * getFilterInfo: {"status":"0","msg":"ok","result":{"getListInfo":"..","getFilterInfo":".."}},
 * the filter's choices marked selected as the request chose them.</li>
 * <li>app.example/api/detail/ershouche/{infoId}/: the car's detail sections.</li>
 * <li>cheapi.example/api/detail/phone/get/{infoId}: the dealer's number as {"result":".."}.</li>
 * <li>app.example/api/search/infotiplist/1/29/?key=k: titles, brands and series holding k as
 * {"result":[[kind, text],..]}.</li>
 * </ul>
 */
public class CarListHandler implements HostHandler {
    private static final int PAGE_SIZE = 10;
    private static final String[][] MODELS = {
            // brand, series, category, new price (万)
            {"大众", "朗逸", "sedan", "12"}, {"大众", "途观", "suv", "25"}, {"丰田", "卡罗拉", "sedan", "13"},
            {"丰田", "RAV4", "suv", "22"}, {"本田", "雅阁", "sedan", "20"}, {"本田", "CR-V", "suv", "23"},
            {"奥迪", "A4L", "sedan", "35"}, {"宝马", "3系", "sedan", "38"}, {"别克", "GL8", "mpv", "30"},
            {"日产", "轩逸", "sedan", "11"}, {"马自达", "CX-5", "suv", "19"}, {"奔驰", "C级", "sedan", "40"}};
    private static final String[] CITIES = {"北京", "上海", "广州", "深圳", "成都"};
    static final List<Map<String, Object>> CARS = new ArrayList<>();

    static {
        for (int i = 0; i < 36; i++) {
            String[] m = MODELS[i % MODELS.length];
            int age = 1 + (i * 7) % 9;
            double price = Math.round(Double.parseDouble(m[3]) * Math.pow(0.85, age) * 100) / 100.0;
            Map<String, Object> car = new HashMap<>();
            car.put("infoID", String.valueOf(40001 + i));
            car.put("brand", m[0]);
            car.put("series", m[1]);
            car.put("category", m[2]);
            car.put("year", 2025 - age);
            car.put("age", age);
            car.put("price", price);
            car.put("mileage", age * 1.6);
            car.put("city", CITIES[i % CITIES.length]);
            car.put("guarantee", i % 3 == 0);
            car.put("postDate", 36 - i);
            car.put("phone", "010-6" + String.format("%07d", 1000 + i * 37));
            CARS.add(car);
        }
    }

    @Override
    public boolean matches(String host, String path) {
        return host.equals("carprice.example") && path.startsWith("/api/list/ershouche")
                || host.equals("app.example") && (path.startsWith("/api/detail/ershouche/") || path.startsWith("/api/search/infotiplist"))
                || host.equals("cheapi.example") && path.startsWith("/api/detail/phone/get/");
    }

    @Override
    public void handle(StubExchange ex) throws IOException {
        if (ex.path.startsWith("/api/list/ershouche")) {
            list(ex);
        } else if (ex.path.startsWith("/api/detail/ershouche/")) {
            Map<String, Object> car = find(lastSegment(ex.path));
            if (car == null) {
                ex.notFound();
                return;
            }
            ex.json(detail(car));
        } else if (ex.path.startsWith("/api/detail/phone/get/")) {
            Map<String, Object> car = find(lastSegment(ex.path));
            JsonObject out = new JsonObject();
            out.addProperty("result", car == null ? "" : (String) car.get("phone"));
            ex.json(out);
        } else {
            ex.json(suggest(ex.param("key", "")));
        }
    }

    private static String lastSegment(String path) {
        String[] parts = path.split("/");
        return parts[parts.length - 1];
    }

    static Map<String, Object> find(String infoId) {
        for (Map<String, Object> car : CARS) {
            if (car.get("infoID").equals(infoId)) return car;
        }
        return null;
    }

    static String title(Map<String, Object> car) {
        return car.get("brand") + " " + car.get("series") + " " + car.get("year") + "款";
    }

    private static boolean inRange(double v, String range) {
        String[] r = range.split("_");
        double lo = r[0].isEmpty() ? 0 : Double.parseDouble(r[0]);
        double hi = r.length < 2 || r[1].isEmpty() ? Double.MAX_VALUE : Double.parseDouble(r[1]);
        return v >= lo && v <= hi;
    }

    /** The cars the filter map and search term let through, in the requested order. */
    static List<Map<String, Object>> select(Map<String, String> filter, String key, String sort) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> car : CARS) {
            String v;
            if ((v = filter.get("price")) != null && !v.isEmpty() && !inRange((Double) car.get("price"), v)) continue;
            if ((v = filter.get("age")) != null && !v.isEmpty() && !inRange((Integer) car.get("age"), v)) continue;
            if ((v = filter.get("category")) != null && !v.isEmpty() && !v.contains((String) car.get("category"))) continue;
            if ((v = filter.get("brand")) != null && !v.isEmpty() && !v.contains((String) car.get("brand"))) continue;
            if ((v = filter.get("series")) != null && !v.isEmpty() && !v.contains((String) car.get("series"))) continue;
            if ("1".equals(filter.get("guarantee")) && !(Boolean) car.get("guarantee")) continue;
            if (key != null && !key.isEmpty() && !title(car).contains(key)) continue;
            out.add(car);
        }
        Comparator<Map<String, Object>> order = Comparator.comparingInt(c -> (Integer) c.get("postDate"));
        if ("price_asc".equals(sort)) order = Comparator.comparingDouble(c -> (Double) c.get("price"));
        if ("price_desc".equals(sort)) order = Comparator.comparingDouble(c -> -(Double) c.get("price"));
        out.sort(order);
        return out;
    }

    private void list(StubExchange ex) throws IOException {
        Map<String, String> filter = new HashMap<>();
        String fp = ex.param("filterParams", "");
        if (fp.startsWith("{")) {
            filter = new Gson().fromJson(fp, new TypeToken<Map<String, String>>() { }.getType());
        }
        List<Map<String, Object>> cars = select(filter, ex.param("key", ""), filter.get("sort"));
        int page = Math.max(1, ex.intParam("page", 1));
        int from = Math.min((page - 1) * PAGE_SIZE, cars.size());
        int to = Math.min(from + PAGE_SIZE, cars.size());
        String action = ex.param("action", "getListInfo,getFilterInfo");
        JsonObject result = new JsonObject();
        if (action.contains("getListInfo")) {
            JsonObject listInfo = new JsonObject();
            listInfo.addProperty("pageIndex", String.valueOf(page));
            listInfo.addProperty("pageSize", String.valueOf(PAGE_SIZE));
            listInfo.addProperty("totalCount", String.valueOf(cars.size()));
            listInfo.addProperty("lastPage", String.valueOf(to >= cars.size()));
            JsonArray rows = new JsonArray();
            for (Map<String, Object> car : cars.subList(from, to)) {
                rows.add(row(car));
            }
            listInfo.add("infolist", rows);
            result.addProperty("getListInfo", listInfo.toString());
        }
        if (action.contains("getFilterInfo")) {
            result.addProperty("getFilterInfo", filterInfo(filter).toString());
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", "0");
        out.addProperty("msg", "ok");
        out.add("result", result);
        ex.json(out);
    }

    private static JsonObject row(Map<String, Object> car) {
        JsonObject o = new JsonObject();
        String id = (String) car.get("infoID");
        o.addProperty("infoID", id);
        o.addProperty("itemtype", "");
        o.addProperty("title", title(car));
        o.addProperty("miaoshu", car.get("year") + "年/" + String.format("%.1f", (Double) car.get("mileage")) + "万公里/" + car.get("city"));
        o.addProperty("price", String.valueOf(car.get("price")));
        o.addProperty("cityName", (String) car.get("city"));
        o.addProperty("picUrl", "https://images.example/car/" + id + "_240x180.jpg");
        o.addProperty("url", "https://app.example/api/detail/ershouche/" + id + "/");
        o.addProperty("postDate", car.get("postDate") + "天前");
        if ((Boolean) car.get("guarantee")) o.addProperty("guchejiaTags", "保障车");
        return o;
    }

    private static JsonObject choice(String id, String value, String text, Set<String> chosen) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("value", value);
        o.addProperty("text", text);
        o.addProperty("selected", chosen.contains(value));
        return o;
    }

    private static Set<String> chosen(Map<String, String> filter, String key) {
        Set<String> s = new HashSet<>();
        String v = filter.get(key);
        if (v == null || v.isEmpty()) {
            s.add("");
        } else {
            for (String part : v.split(",")) s.add(part);
        }
        return s;
    }

    private static JsonObject group(String id, String text, String type, JsonArray subs) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("text", text);
        o.addProperty("selectedText", text);
        o.addProperty("type", type);
        o.add("subList", subs);
        return o;
    }

    /** The filter bar: price, category and sort drop-downs, and the "more" drawer with brand → series. */
    static JsonObject filterInfo(Map<String, String> filter) {
        Set<String> price = chosen(filter, "price");
        JsonArray prices = new JsonArray();
        prices.add(choice("-1", "", "不限", price));
        String[][] ranges = {{"0_5", "5万以下"}, {"5_10", "5-10万"}, {"10_15", "10-15万"}, {"15_20", "15-20万"}, {"20_", "20万以上"}};
        for (String[] r : ranges) {
            JsonObject c = choice("price", r[0], r[1], price);
            c.addProperty("type", "gridprice");
            prices.add(c);
        }
        JsonObject slider = choice("-1000", "", "自定义价格", price);
        slider.addProperty("type", "bubbleslider");
        slider.addProperty("selectRange", "0_60");
        slider.addProperty("unit", "万");
        prices.add(slider);

        Set<String> category = chosen(filter, "category");
        JsonArray categories = new JsonArray();
        categories.add(choice("-1", "", "不限", category));
        String[][] cats = {{"sedan", "轿车"}, {"suv", "SUV"}, {"mpv", "MPV"}};
        for (String[] c : cats) categories.add(choice("category", c[0], c[1], category));

        Set<String> sort = chosen(filter, "sort");
        JsonArray sorts = new JsonArray();
        String[][] sortChoices = {{"", "默认排序"}, {"time", "最新发布"}, {"price_asc", "价格最低"}, {"price_desc", "价格最高"}};
        for (String[] s : sortChoices) sorts.add(choice("sort", s[0], s[1], sort));

        Set<String> brand = chosen(filter, "brand");
        Set<String> series = chosen(filter, "series");
        JsonArray brands = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (String[] m : MODELS) {
            if (!seen.add(m[0])) continue;
            JsonObject b = choice("brand", m[0], m[0], brand);
            JsonArray seriesList = new JsonArray();
            seriesList.add(choice("-1", "", "不限", series));
            for (String[] n : MODELS) {
                if (n[0].equals(m[0])) seriesList.add(choice("series", n[1], n[1], series));
            }
            b.add("subList", seriesList);
            brands.add(b);
        }
        JsonObject brandGroup = group("brand", "品牌", "sideslipbrand", brands);
        Set<String> age = chosen(filter, "age");
        JsonArray ages = new JsonArray();
        String[][] ageChoices = {{"0_3", "3年以内"}, {"3_5", "3-5年"}, {"5_", "5年以上"}};
        for (String[] a : ageChoices) ages.add(choice("age", a[0], a[1], age));
        JsonArray guarantee = new JsonArray();
        guarantee.add(choice("guarantee", "1", "只看保障车", chosen(filter, "guarantee")));
        JsonArray moreGroups = new JsonArray();
        moreGroups.add(brandGroup);
        moreGroups.add(group("age", "车龄", "", ages));
        moreGroups.add(group("guarantee", "保障", "guarantee", guarantee));

        JsonArray items = new JsonArray();
        items.add(group("price", "价格", "", prices));
        items.add(group("category", "车型", "", categories));
        items.add(group("sort", "排序", "", sorts));
        JsonObject info = new JsonObject();
        info.addProperty("filterType", "fengchao");
        info.addProperty("type", "ershouche");
        info.addProperty("showKey", "ershouche");
        info.add("filterItems", items);
        JsonObject more = group("more", "筛选", "sidemore", moreGroups);
        more.addProperty("useChildSelected", true);
        info.add("more", more);
        return info;
    }

    private static JsonObject detail(Map<String, Object> car) {
        String id = (String) car.get("infoID");
        JsonArray info = new JsonArray();
        JsonObject images = new JsonObject();
        JsonArray pics = new JsonArray();
        for (int i = 1; i <= 4; i++) {
            String base = "https://images.example/car/" + id + "_" + i;
            pics.add(base + "_120x90.jpg," + base + "_240x180.jpg," + base + "_640x480.jpg");
        }
        images.add("image_list", pics);
        images.addProperty("pub_time", car.get("postDate") + "天前发布");
        images.addProperty("car_tag", (Boolean) car.get("guarantee") ? "保障车" : "");
        JsonObject imageArea = new JsonObject();
        imageArea.add("car_image_area", images);
        info.add(imageArea);

        JsonObject titleInfo = new JsonObject();
        titleInfo.addProperty("title", title(car));
        titleInfo.add("tags", new JsonArray());
        JsonObject priceBean = new JsonObject();
        priceBean.addProperty("p", String.valueOf(car.get("price")));
        priceBean.addProperty("u", "万");
        JsonObject tagsTitle = new JsonObject();
        tagsTitle.add("title_info", titleInfo);
        tagsTitle.add("price", priceBean);
        JsonObject titleArea = new JsonObject();
        titleArea.add("car_tags_title_area", tagsTitle);
        info.add(titleArea);

        JsonArray base = new JsonArray();
        String[][] facts = {{"上牌时间", car.get("year") + "年"}, {"表显里程", String.format("%.1f万公里", (Double) car.get("mileage"))},
                {"所在城市", (String) car.get("city")}, {"车型", (String) car.get("category")}};
        for (String[] f : facts) {
            JsonObject item = new JsonObject();
            item.addProperty("title", f[0]);
            item.addProperty("content", f[1]);
            base.add(item);
        }
        JsonObject carInfo = new JsonObject();
        carInfo.add("items_base", base);
        JsonObject carInfoArea = new JsonObject();
        carInfoArea.add("new_carinfo_area", carInfo);
        info.add(carInfoArea);

        JsonObject merchant = new JsonObject();
        merchant.addProperty("name", car.get("city") + "诚信车行");
        merchant.add("tags", new JsonArray());
        JsonObject desc = new JsonObject();
        desc.addProperty("content", "车况良好，按时保养，支持第三方检测。");
        desc.addProperty("more_text", "展开");
        desc.addProperty("less_text", "收起");
        merchant.add("desc", desc);
        JsonObject merchantArea = new JsonObject();
        merchantArea.add("merchant_desc_area", merchant);
        info.add(merchantArea);

        JsonArray recom = new JsonArray();
        for (Map<String, Object> other : CARS) {
            if (other != car && other.get("brand").equals(car.get("brand")) && recom.size() < 4) {
                JsonObject r = new JsonObject();
                r.addProperty("infoID", (String) other.get("infoID"));
                r.addProperty("title", title(other));
                r.addProperty("buyTime", other.get("year") + "年");
                r.addProperty("picUrl", "https://images.example/car/" + other.get("infoID") + "_240x180.jpg");
                r.addProperty("priceNum", String.valueOf(other.get("price")));
                r.addProperty("priceUnit", "万");
                recom.add(r);
            }
        }
        JsonObject recomBean = new JsonObject();
        recomBean.addProperty("title", "同品牌推荐");
        recomBean.add("infolist", recom);
        JsonObject recomArea = new JsonObject();
        recomArea.add("new_recom_area", recomBean);
        info.add(recomArea);

        JsonObject result = new JsonObject();
        result.add("info", info);
        JsonObject out = new JsonObject();
        out.addProperty("status", "0");
        out.addProperty("msg", "ok");
        out.add("result", result);
        return out;
    }

    private static JsonObject suggest(String key) {
        JsonArray result = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (String[] m : MODELS) {
            for (String text : new String[]{m[0], m[0] + " " + m[1]}) {
                if (!key.isEmpty() && text.contains(key) && seen.add(text)) {
                    JsonArray entry = new JsonArray();
                    entry.add(text.contains(" ") ? "series" : "brand");
                    entry.add(text);
                    result.add(entry);
                }
            }
        }
        JsonObject out = new JsonObject();
        out.add("result", result);
        return out;
    }
}
