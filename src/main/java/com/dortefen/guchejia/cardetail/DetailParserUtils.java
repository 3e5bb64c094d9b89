/*
 * Turns the text of a car-detail response into a CarDetailBean tree built from org.json objects.
 * parase is the only public entry point. It reads status and msg, walks each object in result.info
 * and passes every known area key to a private helper, then scans result.other.titleinfo for an
 * entry carrying a share object. The helpers keep no shared state: each builds a fresh bean from
 * the JSONObject or JSONArray it is given, and most copy a field only when its key is present, so
 * absent keys leave bean fields at their defaults. JSONException thrown by any helper propagates
 * out of parase, and no bean is returned in that case.
 */
package com.dortefen.guchejia.cardetail;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static parsing methods only. parase drives the others, and several helpers are reused across
 * areas: parseImage for both image areas, parseAction for jump and merchant actions, parseTags for
 * four different tag arrays, and parsenewRecom for both recommendation areas.
 */
public class DetailParserUtils {
    /**
     * Builds the bean top-down from the raw response text. Each area found in result.info is
     * replaced wholesale on the bean, so when two info elements carry the same area the later one
     * wins. A malformed document, a non-object result, a non-object info element or any tags value
     * that is not an array throws JSONException.
     */
    public static CarDetailBean parase(String json) throws JSONException {
        CarDetailBean carDetailBean = new CarDetailBean();
        // A null or empty input returns a bean with nothing set, not even the raw json, so callers
        // cannot tell it apart from a response with no fields by looking at getJson alone.
        if (TextUtils.isEmpty(json)) return carDetailBean;

        // The constructor throws JSONException when the text is not a JSON object; this happens
        // before any field is stored, so a bad input leaves no partial bean behind.
        JSONObject jsonObject = new JSONObject(json);
        // The raw text is kept only once it has parsed as an object, which lets later code re-read
        // fields this parser does not map.
        carDetailBean.setJson(json);
        // getString is reached only after has() confirms the key exists. Status and msg are read
        // as text whatever their JSON type.
        if (jsonObject.has("status"))
            carDetailBean.setStatus(jsonObject.getString("status"));
        if (jsonObject.has("msg"))
            carDetailBean.setMsg(jsonObject.getString("msg"));
        if (jsonObject.has("result")) {
            // Unlike the opt calls elsewhere, getJSONObject throws when result is present but is
            // not an object, aborting the whole parse.
            JSONObject jsonObject_result = jsonObject.getJSONObject("result");
            if (jsonObject_result.has("info")) {
                // optString stores the info value as text; when info is an array this is the
                // array's JSON text, so the raw list is kept alongside the parsed areas below.
                carDetailBean.setInfo(jsonObject_result.optString("info"));
                // optJSONArray returns null when info is not an array, in which case only the text
                // copy above is stored and no area is parsed.
                JSONArray jsonArray_info = jsonObject_result.optJSONArray("info");
                if (jsonArray_info != null) {
                    // Every element may contribute any subset of areas. For example, with info =
                    // [{car_image_area:A}, {car_image_area:B, merchant_desc_area:M}] the bean ends
                    // with image area B and merchant area M; A is overwritten.
                    for (int i = 0; i < jsonArray_info.length(); i++) {
                        // getJSONObject throws when an element is not an object, for example a
                        // bare string inside info, which stops the whole parse.
                        JSONObject jsonObject_info = jsonArray_info.getJSONObject(i);
                        if (jsonObject_info != null) {
                            //Set图片相关
                            if (jsonObject_info != null && jsonObject_info.has("car_image_area")) {
                                // optJSONObject yields null for a non-object value, and parseImage
                                // then returns null, so the bean's image area is set to null
                                // rather than left untouched.
                                carDetailBean.setCarImageAreabean(parseImage(jsonObject_info.optJSONObject("car_image_area")));
                            }
                            //车的标题
                            if (jsonObject_info != null && jsonObject_info.has("car_tags_title_area")) {
                                // The whole info element is passed and paraseTitle re-reads
                                // car_tags_title_area with getJSONObject, so a non-object value
                                // here throws instead of being skipped.
                                carDetailBean.setTagsTitleBean(paraseTitle(jsonObject_info));
                            }
                            //new_carinfo_area
                            if (jsonObject_info.has("new_carinfo_area")) {
                                // Also receives the whole element; parseNewCarInfo returns an
                                // empty bean when new_carinfo_area is not an object.
                                carDetailBean.setNew_carinfo_area(parseNewCarInfo(jsonObject_info));
                            }
                            //merchant_desc_area
                            if (jsonObject_info.has("merchant_desc_area")) {
                                // A non-object value reaches parseMerchant as null and yields an
                                // empty MerchantCarDescbean, not null, unlike the image areas.
                                carDetailBean.setMerchant_car_desc_area(parseMerchant(jsonObject_info.optJSONObject("merchant_desc_area")));
                            }
                            //car_mid_image_area
                            if (jsonObject_info.has("car_mid_image_area")) {
                                // The mid image area uses the same structure and parser as the top
                                // image area, so the same split rules for image_list apply.
                                carDetailBean.setCar_mid_image_new_area(parseImage(jsonObject_info.optJSONObject("car_mid_image_area")));
                            }
                            //merchant_desc_new_area
                            if (jsonObject_info.has("merchant_desc_new_area")) {
                                // A non-object value yields an empty MerchantDescNewAreaBean
                                // rather than null.
                                carDetailBean.setMerchant_desc_new_area(parseMerchantDescnewArea(jsonObject_info.optJSONObject("merchant_desc_new_area")));
                            }
                            //new_recom_price_area
                            if (jsonObject_info.has("new_recom_price_area")) {
                                // new_recom_price_area and new_recom_area share parsenewRecom and
                                // the same bean type; only the setter on CarDetailBean differs.
                                carDetailBean.setNew_recom_price_area(parsenewRecom(jsonObject_info.optJSONObject("new_recom_price_area")));
                            }
                            if (jsonObject_info.has("new_recom_area")) {
                                carDetailBean.setNew_recom_area(parsenewRecom(jsonObject_info.optJSONObject("new_recom_area")));
                            }
                        }
                    }
                }
            }

            //other
            if (jsonObject_result.has("other")) {
                // optJSONObject skips a non-object other silently, unlike result, which must be an
                // object.
                JSONObject jsonObject_other = jsonObject_result.optJSONObject("other");
                if (jsonObject_other != null && jsonObject_other.has("titleinfo")) {
                    JSONArray jsonArray_other_titleinfo = jsonObject_other.optJSONArray("titleinfo");
                    if (jsonArray_other_titleinfo != null) {
                        // Only elements that have a share key are parsed, and each one replaces
                        // the previous, so the last such element in titleinfo is the one kept;
                        // elements without share are ignored.
                        for (int j = 0; j < jsonArray_other_titleinfo.length(); j++) {
                            // optJSONObject returns null for a non-object element, which is
                            // skipped rather than throwing as the info loop does.
                            JSONObject jsonObject_temp = jsonArray_other_titleinfo.optJSONObject(j);
                            if (jsonObject_temp != null && jsonObject_temp.has("share")) {
                                carDetailBean.setOther(parseOther(jsonObject_temp));
                            }
                        }
                    }

                }
            }
        }
        // The bean is returned even when result is missing, carrying only json, status and msg.
        return carDetailBean;
    }

    /**
     * Reads title_info and price from car_tags_title_area. getJSONObject throws when the area is
     * not an object, and that exception propagates out of parase.
     */
    private static CarDetailBean.TagsTitleBean paraseTitle(JSONObject jsonObject_info) throws JSONException {
        JSONObject jsonObject_tagsTitle = jsonObject_info.getJSONObject("car_tags_title_area");
        CarDetailBean.TagsTitleBean tagsTitleBean = new CarDetailBean.TagsTitleBean();
        // title_info is attached only when it is an object; a present but non-object title_info
        // leaves the bean's title_info unset.
        if (jsonObject_tagsTitle.has("title_info")) {
            CarDetailBean.TagsTitleBean.TitleInfoBean titleInfoBean =
                    new CarDetailBean.TagsTitleBean.TitleInfoBean();
            JSONObject jsonObject_temp_title_info = jsonObject_tagsTitle.optJSONObject("title_info");
            if (jsonObject_temp_title_info != null) {
                // Each title_info field is copied only when present, so a missing icon stays at
                // the bean default rather than becoming an empty string.
                if (jsonObject_temp_title_info.has("icon")) {
                    titleInfoBean.setIcon(jsonObject_temp_title_info.optString("icon"));
                }
                if (jsonObject_temp_title_info.has("hot_icon")) {
                    titleInfoBean.setHot_icon(jsonObject_temp_title_info.optString("hot_icon"));
                }
                if (jsonObject_temp_title_info.has("title")) {
                    titleInfoBean.setTitle(jsonObject_temp_title_info.optString("title"));
                }
                if (jsonObject_temp_title_info.has("tags")) {
                    // parseTags throws when tags is present but not an array, so one malformed
                    // tags value aborts the entire detail parse.
                    titleInfoBean.setTags(parseTags(jsonObject_temp_title_info.optJSONArray("tags")));
                }
                tagsTitleBean.setTitle_info(titleInfoBean);
            }
        }

        // Unlike title_info, a price key always produces a PriceBean; when price is not an object
        // the bean is attached with every field unset.
        if (jsonObject_tagsTitle.has("price")) {
            JSONObject jsonObject_temp_price = jsonObject_tagsTitle.optJSONObject("price");
            CarDetailBean.TagsTitleBean.PriceBean priceBean = new CarDetailBean.TagsTitleBean.PriceBean();
            if (jsonObject_temp_price != null) {
                // p and u are kept as text exactly as sent, with no numeric conversion.
                if (jsonObject_temp_price.has("p")) {
                    priceBean.setP(jsonObject_temp_price.optString("p"));
                }
                if (jsonObject_temp_price.has("u")) {
                    priceBean.setU(jsonObject_temp_price.optString("u"));
                }
                if (jsonObject_temp_price.has("value_title")) {
                    priceBean.setValue_title(jsonObject_temp_price.optString("value_title"));
                }
                if (jsonObject_temp_price.has("value_content")) {
                    priceBean.setValue_content(jsonObject_temp_price.optString("value_content"));
                }
                if (jsonObject_temp_price.has("new_car_title")) {
                    priceBean.setNew_car_title(jsonObject_temp_price.optString("new_car_title"));
                }
                if (jsonObject_temp_price.has("new_car_content")) {
                    priceBean.setNew_car_content(jsonObject_temp_price.optString("new_car_content"));
                }
            }
            tagsTitleBean.setPrice(priceBean);
        }
        return tagsTitleBean;
    }

    /**
     * Shared by the top image area and the mid image area, which use the same layout. Keys that
     * are absent leave the matching fields unset. An area that is not an object gives null, as if
     * it were absent.
     */
    private static CarDetailBean.CarImageAreabean parseImage(JSONObject jsonObject_image_area) throws JSONException {
        // A non-object area reaches this method as null through optJSONObject, and null is
        // returned so the caller stores null.
        if (jsonObject_image_area == null) return null;
        CarDetailBean.CarImageAreabean carImageAreabean = new CarDetailBean.CarImageAreabean();
        if (jsonObject_image_area.has("image_list")) {
            // An image_list that is not an array leaves the image list unset instead of setting an
            // empty list.
            JSONArray jsonArray_image_list = jsonObject_image_area.optJSONArray("image_list");
            if (jsonArray_image_list != null) {
                List<CarDetailBean.CarImageAreabean.PicBean> picBeanList = new ArrayList<>();
                for (int i = 0; i < jsonArray_image_list.length(); i++) {
                    CarDetailBean.CarImageAreabean.PicBean picBean = new CarDetailBean.CarImageAreabean.PicBean();
                    String[] data;
                    // Each entry is one string holding three comma-separated sizes. The limit of 3
                    // keeps any further commas inside the last part: "s.jpg,m.jpg,b.jpg,x" gives
                    // small "s.jpg", mid "m.jpg" and big "b.jpg,x". An entry must contain at least
                    // two commas, otherwise indexing data[1] or data[2] throws
                    // ArrayIndexOutOfBoundsException, which is not a JSONException.
                    data = jsonArray_image_list.getString(i).split(",", 3);
                    // Part order is fixed: first small, then mid, then big.
                    picBean.setSmallPic(data[0]);
                    picBean.setMidPic(data[1]);
                    picBean.setBigPic(data[2]);
                    picBeanList.add(picBean);
                }
                // List order follows image_list order.
                carImageAreabean.setImage_list(picBeanList);
            }
        }
        if (jsonObject_image_area.has("mid_text")) {
            // A mid_text key always yields a MidtextBean, even when its value is not an object, in
            // which case every text field stays unset.
            JSONObject jsonObject_mid_text = jsonObject_image_area.optJSONObject("mid_text");
            CarDetailBean.CarImageAreabean.MidtextBean midtextBean = new CarDetailBean.CarImageAreabean.MidtextBean();
            if (jsonObject_mid_text != null) {
                // optString returns an empty string for a missing key, so here absent fold_text,
                // title or unfold_text become "" rather than staying unset as the fields below do.
                midtextBean.setFold_text(jsonObject_mid_text.optString("fold_text"));
                midtextBean.setTitle(jsonObject_mid_text.optString("title"));
                midtextBean.setUnfold_text(jsonObject_mid_text.optString("unfold_text"));
            }
            carImageAreabean.setMid_text(midtextBean);
        }
        if (jsonObject_image_area.has("car_tag")) {
            // The remaining scalar fields are copied as text only when present; reg_time, pub_time
            // and distance are kept as sent, without parsing.
            carImageAreabean.setCar_tag(jsonObject_image_area.optString("car_tag"));
        }
        if (jsonObject_image_area.has("image_type")) {
            carImageAreabean.setImage_type(jsonObject_image_area.optString("image_type"));
        }
        if (jsonObject_image_area.has("title")) {
            carImageAreabean.setTitle(jsonObject_image_area.optString("title"));
        }
        if (jsonObject_image_area.has("pub_time")) {
            carImageAreabean.setPub_time(jsonObject_image_area.optString("pub_time"));
        }
        if (jsonObject_image_area.has("reg_time")) {
            carImageAreabean.setReg_time(jsonObject_image_area.optString("reg_time"));
        }
        if (jsonObject_image_area.has("distance")) {
            carImageAreabean.setDistance(jsonObject_image_area.optString("distance"));
        }
        return carImageAreabean;
    }

    /**
     * Takes the whole info element and reads new_carinfo_area from it. Missing sub-keys leave
     * fields unset, but a present items_base or items_extend always produces a list, possibly
     * empty.
     */
    private static CarDetailBean.NewCarInfoAreabean parseNewCarInfo(JSONObject jsonObject_info) throws JSONException {
        CarDetailBean.NewCarInfoAreabean bean = new CarDetailBean.NewCarInfoAreabean();
        JSONObject jsonObject_new_carinfo_area = jsonObject_info.optJSONObject("new_carinfo_area");
        // A non-object area gives an empty bean rather than null, so the caller always stores a
        // non-null NewCarInfoAreabean.
        if (jsonObject_new_carinfo_area == null) return bean;
        //carinfo_jump
        if (jsonObject_new_carinfo_area.optJSONObject("carinfo_jump") != null) {
            CarDetailBean.NewCarInfoAreabean.JumpItembean jumpItembean =
                    new CarDetailBean.NewCarInfoAreabean.JumpItembean();
            JSONObject jsonObject_temp_carinfo_jump = jsonObject_new_carinfo_area.optJSONObject("carinfo_jump");
            // optString makes a missing title an empty string.
            jumpItembean.setTitle(jsonObject_temp_carinfo_jump.optString("title"));
            if (jsonObject_temp_carinfo_jump.has("action")) {
                // parseAction returns an empty Actionbean when action is present but not an
                // object, so action is set whenever the key exists.
                jumpItembean.setAction(parseAction(jsonObject_temp_carinfo_jump.optJSONObject("action")));
            }
            bean.setCarinfo_jump(jumpItembean);

        }
        //dslbm_jump
        if (jsonObject_new_carinfo_area.optJSONObject("dslbm_jump") != null) {
            CarDetailBean.NewCarInfoAreabean.JumpItembean jumpItembean =
                    new CarDetailBean.NewCarInfoAreabean.JumpItembean();
            JSONObject jsonObject_temp_dslbm_jump = jsonObject_new_carinfo_area.optJSONObject("dslbm_jump");
            jumpItembean.setTitle(jsonObject_temp_dslbm_jump.optString("title"));
            if (jsonObject_temp_dslbm_jump.has("action")) {
                jumpItembean.setAction(parseAction(jsonObject_temp_dslbm_jump.optJSONObject("action")));
            }
            bean.setDslbm_jump(jumpItembean);
        }

        //items_base
        if (jsonObject_new_carinfo_area.has("items_base")) {
            ArrayList<CarDetailBean.NewCarInfoAreabean.ItemBean> itemBeanList =
                    new ArrayList<CarDetailBean.NewCarInfoAreabean.ItemBean>();
            JSONArray jsonArray_items_base = jsonObject_new_carinfo_area.optJSONArray("items_base");
            if (jsonArray_items_base != null) {
                for (int i = 0; i < jsonArray_items_base.length(); i++) {
                    // getJSONObject throws on a non-object element, aborting the parse; every
                    // object element becomes one ItemBean in array order.
                    JSONObject jsonObject_temp_items_base = jsonArray_items_base.getJSONObject(i);
                    if (jsonObject_temp_items_base != null) {
                        itemBeanList.add(parseItem(jsonObject_temp_items_base));
                    }
                }
            }
            bean.setItems_base(itemBeanList);
        }

        //items_extend
        if (jsonObject_new_carinfo_area.has("items_extend")) {
            List<CarDetailBean.NewCarInfoAreabean.ItemBean> itemBeanList =
                    new ArrayList<CarDetailBean.NewCarInfoAreabean.ItemBean>();
            JSONArray jsonArray_items_extend = jsonObject_new_carinfo_area.optJSONArray("items_extend");
            if (jsonArray_items_extend != null) {
                for (int i = 0; i < jsonArray_items_extend.length(); i++) {
                    JSONObject jsonObject_temp_item_extend = jsonArray_items_extend.getJSONObject(i);
                    if (jsonObject_temp_item_extend != null) {
                        itemBeanList.add(parseItem(jsonObject_temp_item_extend));
                    }
                }
            }
            bean.setItems_extend(itemBeanList);
        }

        // A present carconfig always sets a CarConfig, empty when carconfig is not an object.
        if (jsonObject_new_carinfo_area.has("carconfig")) {
            CarDetailBean.NewCarInfoAreabean.CarConfig carConfig =
                    new CarDetailBean.NewCarInfoAreabean.CarConfig();
            JSONObject jsonObject_temp_carconfig = jsonObject_new_carinfo_area.optJSONObject("carconfig");
            if (jsonObject_temp_carconfig != null) {
                // Unlike items_base, the items list is set only when items is an array; a
                // non-array value leaves items unset rather than empty.
                if (jsonObject_temp_carconfig.has("items")) {
                    ArrayList<CarDetailBean.NewCarInfoAreabean.DetailsItemBean> detailsItemBeenList = new
                            ArrayList<CarDetailBean.NewCarInfoAreabean.DetailsItemBean>();
                    JSONArray jsonArray_temp_items = jsonObject_temp_carconfig.optJSONArray("items");
                    if (jsonArray_temp_items != null) {
                        for (int i = 0; i < jsonArray_temp_items.length(); i++) {
                            // Non-object elements throw here, as in the items_base loop.
                            JSONObject jsonObject_temp = jsonArray_temp_items.getJSONObject(i);
                            if (jsonObject_temp != null) {
                                CarDetailBean.NewCarInfoAreabean.DetailsItemBean detailsItemBean =
                                        new CarDetailBean.NewCarInfoAreabean.DetailsItemBean();
                                // items entries carry title, icon and clickLog, while detail_items
                                // entries below carry title, icon and content; both use
                                // DetailsItemBean, so the unused field stays unset in each list.
                                if (jsonObject_temp.has("title")) {
                                    detailsItemBean.setTitle(jsonObject_temp.optString("title"));
                                }
                                if (jsonObject_temp.has("icon")) {
                                    detailsItemBean.setIcon(jsonObject_temp.optString("icon"));
                                }
                                if (jsonObject_temp.has("clickLog")) {
                                    detailsItemBean.setClickLog(jsonObject_temp.optString("clickLog"));
                                }
                                detailsItemBeenList.add(detailsItemBean);
                            }
                        }
                        carConfig.setItems(detailsItemBeenList);
                    }

                }

                // detail_items follows the same rule as items: a list only when the value is an
                // array.
                if (jsonObject_temp_carconfig.has("detail_items")) {
                    ArrayList<CarDetailBean.NewCarInfoAreabean.DetailsItemBean> detailsItemBeenList = new
                            ArrayList<CarDetailBean.NewCarInfoAreabean.DetailsItemBean>();
                    JSONArray jsonArray_temp_detail_items = jsonObject_temp_carconfig.optJSONArray("detail_items");
                    if (jsonArray_temp_detail_items != null) {
                        for (int i = 0; i < jsonArray_temp_detail_items.length(); i++) {
                            JSONObject jsonObject_temp_detail_items = jsonArray_temp_detail_items.getJSONObject(i);
                            if (jsonObject_temp_detail_items != null) {
                                CarDetailBean.NewCarInfoAreabean.DetailsItemBean detailsItemBean =
                                        new CarDetailBean.NewCarInfoAreabean.DetailsItemBean();
                                if (jsonObject_temp_detail_items.has("title")) {
                                    detailsItemBean.setTitle(jsonObject_temp_detail_items.optString("title"));
                                }
                                if (jsonObject_temp_detail_items.has("icon")) {
                                    detailsItemBean.setIcon(jsonObject_temp_detail_items.optString("icon"));
                                }
                                if (jsonObject_temp_detail_items.has("content")) {
                                    detailsItemBean.setContent(jsonObject_temp_detail_items.optString("content"));
                                }
                                detailsItemBeenList.add(detailsItemBean);
                            }
                        }
                        carConfig.setDetail_items(detailsItemBeenList);
                    }
                }
                // bottomtext is plain text copied when present.
                if (jsonObject_temp_carconfig.has("bottomtext")) {
                    carConfig.setBottomtext(jsonObject_temp_carconfig.optString("bottomtext"));
                }
            }
            bean.setCarconfig(carConfig);
        }
        return bean;
    }


    /**
     * Shared by the new-car jumps and the merchant action. It always returns a bean, empty when
     * the argument is null, so callers never store a null action.
     */
    private static CarDetailBean.NewCarInfoAreabean.JumpItembean.Actionbean parseAction(JSONObject jsonObject_temp_action) throws JSONException {
        CarDetailBean.NewCarInfoAreabean.JumpItembean.Actionbean actionbean = new
                CarDetailBean.NewCarInfoAreabean.JumpItembean.Actionbean();
        // A null argument comes from optJSONObject on a non-object value.
        if (jsonObject_temp_action == null) return actionbean;
        if (jsonObject_temp_action.has("action")) {
            actionbean.setAction(jsonObject_temp_action.optString("action"));
        }
        if (jsonObject_temp_action.has("tradeline")) {
            actionbean.setTradeline(jsonObject_temp_action.optString("tradeline"));
        }
        // ContentBean is attached only when content is an object; a non-object content leaves the
        // bean's content unset.
        if (jsonObject_temp_action.has("content")) {
            JSONObject jsonObject_temp_content = jsonObject_temp_action.optJSONObject("content");
            CarDetailBean.NewCarInfoAreabean.JumpItembean.Actionbean.ContentBean
                    contentBean = new CarDetailBean.NewCarInfoAreabean.JumpItembean.Actionbean.ContentBean();
            if (jsonObject_temp_content != null) {
                // Within content every field is set even when absent: optString gives "" and
                // optBoolean gives false, so a missing showsift reads as false.
                contentBean.setAction(jsonObject_temp_content.optString("action"));
                contentBean.setTitle(jsonObject_temp_content.optString("title"));
                contentBean.setShowsift(jsonObject_temp_content.optBoolean("showsift"));
                contentBean.setIsfinish(jsonObject_temp_content.optBoolean("isfinish"));
                contentBean.setBacktoroot(jsonObject_temp_content.optBoolean("backtoroot"));
                contentBean.setShowarea(jsonObject_temp_content.optBoolean("showarea"));
                contentBean.setPagetype(jsonObject_temp_content.optString("pagetype"));
                contentBean.setUrl(jsonObject_temp_content.optString("url"));
                actionbean.setContent(contentBean);
            }
        }
        return actionbean;
    }


    /**
     * Copies title and content when present; used for both items_base and items_extend entries.
     */
    private static CarDetailBean.NewCarInfoAreabean.ItemBean parseItem(JSONObject jsonObject_temp_item_extend) throws JSONException {
        CarDetailBean.NewCarInfoAreabean.ItemBean itemBean_extand = new CarDetailBean.NewCarInfoAreabean.ItemBean();
        if (jsonObject_temp_item_extend.has("title")) {
            itemBean_extand.setTitle(jsonObject_temp_item_extend.optString("title"));
        }
        if (jsonObject_temp_item_extend.has("content")) {
            itemBean_extand.setContent(jsonObject_temp_item_extend.optString("content"));
        }
        return itemBean_extand;
    }

    /**
     * Builds the merchant area; a null argument, from a non-object merchant_desc_area, yields an
     * empty bean.
     */
    private static CarDetailBean.MerchantCarDescbean parseMerchant(JSONObject jsonObject_merchant_car_desc_area) throws JSONException {
        CarDetailBean.MerchantCarDescbean bean =
                new CarDetailBean.MerchantCarDescbean();
        if (jsonObject_merchant_car_desc_area != null) {
            if (jsonObject_merchant_car_desc_area.has("name")) {
                bean.setName(jsonObject_merchant_car_desc_area.optString("name"));
            }
            if (jsonObject_merchant_car_desc_area.has("icon")) {
                bean.setIcon(jsonObject_merchant_car_desc_area.optString("icon"));
            }
            if (jsonObject_merchant_car_desc_area.has("qicon")) {
                bean.setQicon(jsonObject_merchant_car_desc_area.optString("qicon"));
            }
            if (jsonObject_merchant_car_desc_area.has("vicon")) {
                bean.setVicon(jsonObject_merchant_car_desc_area.optString("vicon"));
            }
            if (jsonObject_merchant_car_desc_area.has("merchant_action")) {
                // parseAction never returns null, so a present merchant_action always sets an
                // action, empty when the value is not an object.
                bean.setMerchant_action(parseAction(jsonObject_merchant_car_desc_area.optJSONObject("merchant_action")));
            }
            if (jsonObject_merchant_car_desc_area.has("tags")) {
                // A non-array tags value throws through parseTags and aborts the whole parse.
                bean.setTags(parseTags(jsonObject_merchant_car_desc_area.optJSONArray("tags")));
            }
            // Here desc is an object with more_text, less_text and content, whereas
            // merchant_desc_new_area stores desc as plain text.
            if (jsonObject_merchant_car_desc_area.has("desc")) {
                JSONObject jsonObject_temp_desc = jsonObject_merchant_car_desc_area.optJSONObject("desc");
                if (jsonObject_temp_desc != null) {
                    CarDetailBean.MerchantCarDescbean.DescBean descBean = new CarDetailBean.MerchantCarDescbean.DescBean();
                    if (jsonObject_temp_desc.has("more_text")) {
                        descBean.setMore_text(jsonObject_temp_desc.optString("more_text"));
                    }
                    if (jsonObject_temp_desc.has("less_text")) {
                        descBean.setLess_text(jsonObject_temp_desc.optString("less_text"));
                    }
                    if (jsonObject_temp_desc.has("content")) {
                        descBean.setContent(jsonObject_temp_desc.optString("content"));
                    }
                    bean.setDesc(descBean);
                }
            }
            if (jsonObject_merchant_car_desc_area.has("location")) {
                // location is attached only when it is an object; otherwise the field stays unset.
                JSONObject lcationBean = jsonObject_merchant_car_desc_area.optJSONObject("location");
                if (lcationBean != null) {
                    CarDetailBean.MerchantCarDescbean.Locationbean locationbean = new
                            CarDetailBean.MerchantCarDescbean.Locationbean();
                    if (lcationBean.has("title")) {
                        locationbean.setTitle(lcationBean.optString("title"));
                    }
                    if (lcationBean.has("text_color")) {
                        locationbean.setText_color(lcationBean.optString("text_color"));
                    }
                    bean.setLocation(locationbean);
                }
            }

            // call is attached only when it is an object, but once attached its nested action
            // follows a different rule.
            if (jsonObject_merchant_car_desc_area.has("call")) {
                JSONObject jsonObject_temp_call = jsonObject_merchant_car_desc_area.optJSONObject("call");
                if (jsonObject_temp_call != null) {
                    CarDetailBean.MerchantCarDescbean.Callbean callbean = new
                            CarDetailBean.MerchantCarDescbean.Callbean();
                    if (jsonObject_temp_call.has("title")) {
                        callbean.setTitle(jsonObject_temp_call.optString("title"));
                    }
                    if (jsonObject_temp_call.has("content")) {
                        callbean.setContent(jsonObject_temp_call.optString("content"));
                    }
                    // A present action key always sets an ActionBean on the call, empty when
                    // action is not an object.
                    if (jsonObject_temp_call.has("action")) {
                        JSONObject jsonObject_temp_action = jsonObject_temp_call.optJSONObject("action");
                        CarDetailBean.MerchantCarDescbean.Callbean.ActionBean actionBean = new
                                CarDetailBean.MerchantCarDescbean.Callbean.ActionBean();
                        if (jsonObject_temp_action != null) {
                            if (jsonObject_temp_action.has("isencrypt")) {
                                // optBoolean reads isencrypt as a boolean, false when the value
                                // cannot be read as one; the other action fields, including len
                                // and phonenum, are copied as text.
                                actionBean.setIsencrypt(jsonObject_temp_action.optBoolean("isencrypt"));
                            }
                            if (jsonObject_temp_action.has("cateid")) {
                                actionBean.setCateid(jsonObject_temp_action.optString("cateid"));
                            }
                            if (jsonObject_temp_action.has("infoid")) {
                                actionBean.setInfoid(jsonObject_temp_action.optString("infoid"));
                            }
                            if (jsonObject_temp_action.has("username")) {
                                actionBean.setUsername(jsonObject_temp_action.optString("username"));
                            }
                            if (jsonObject_temp_action.has("title")) {
                                actionBean.setTitle(jsonObject_temp_action.optString("title"));
                            }
                            if (jsonObject_temp_action.has("action")) {
                                actionBean.setAction(jsonObject_temp_action.optString("action"));
                            }
                            if (jsonObject_temp_action.has("len")) {
                                actionBean.setLen(jsonObject_temp_action.optString("len"));
                            }
                            if (jsonObject_temp_action.has("phonenum")) {
                                actionBean.setPhonenum(jsonObject_temp_action.optString("phonenum"));
                            }
                        }
                        callbean.setAction(actionBean);
                    }
                    bean.setCall(callbean);
                }
            }
        }
        return bean;
    }

    /**
     * Reads name, icon, desc and tags; a null argument, from a non-object area, returns an empty
     * bean rather than null.
     */
    private static CarDetailBean.MerchantDescNewAreaBean parseMerchantDescnewArea(JSONObject jsonObject_merchant_desc_new_area) throws JSONException {
        CarDetailBean.MerchantDescNewAreaBean merchantDescNewAreaBean = new CarDetailBean
                .MerchantDescNewAreaBean();
        if (jsonObject_merchant_desc_new_area == null) return merchantDescNewAreaBean;
        if (jsonObject_merchant_desc_new_area.has("name")) {
            merchantDescNewAreaBean.setName(jsonObject_merchant_desc_new_area.optString("name"));
        }
        if (jsonObject_merchant_desc_new_area.has("icon")) {
            merchantDescNewAreaBean.setIcon(jsonObject_merchant_desc_new_area.optString("icon"));
        }
        if (jsonObject_merchant_desc_new_area.has("desc")) {
            // desc is copied as text here, unlike the desc object in merchant_desc_area.
            merchantDescNewAreaBean.setDesc(jsonObject_merchant_desc_new_area.optString("desc"));
        }
        if (jsonObject_merchant_desc_new_area.has("tags")) {
            // A present but non-array tags value throws through parseTags.
            merchantDescNewAreaBean.setTags(parseTags(jsonObject_merchant_desc_new_area.optJSONArray("tags")));
        }
        return merchantDescNewAreaBean;
    }

    /**
     * Converts a tags array into TagsBean objects in array order. It is used by the title area,
     * both merchant areas and each recommendation entry.
     */
    private static List<CarDetailBean.TagsTitleBean.TagsBean> parseTags(JSONArray jsonArray_tags) throws
            JSONException {
        List<CarDetailBean.TagsTitleBean.TagsBean> tagsBeanList = new ArrayList<>();
        // Callers pass optJSONArray, which is null when tags is not an array. That case is turned
        // into a JSONException, so a single bad tags value fails the whole parse instead of giving
        // an empty list.
        if (jsonArray_tags == null) throw new JSONException("tags is not an array");
        for (int i = 0; i < jsonArray_tags.length(); i++) {
            // getJSONObject throws on a non-object element; an empty array returns an empty list.
            JSONObject jsonObject_temp_tags = jsonArray_tags.getJSONObject(i);
            if (jsonObject_temp_tags != null) {
                CarDetailBean.TagsTitleBean.TagsBean tagsBean =
                        new CarDetailBean.TagsTitleBean.TagsBean();
                // Every tag field is optional and copied as text only when present; colours are
                // kept as sent, without parsing.
                if (jsonObject_temp_tags.has("text")) {
                    tagsBean.setText(jsonObject_temp_tags.optString("text"));
                }
                if (jsonObject_temp_tags.has("title")) {
                    tagsBean.setTitle(jsonObject_temp_tags.optString("title"));
                }
                if (jsonObject_temp_tags.has("border_color")) {
                    tagsBean.setBorder_color(jsonObject_temp_tags.optString("border_color"));
                }
                if (jsonObject_temp_tags.has("text_color")) {
                    tagsBean.setText_color(jsonObject_temp_tags.optString("text_color"));
                }
                if (jsonObject_temp_tags.has("stroke_color")) {
                    tagsBean.setStroke_color(jsonObject_temp_tags.optString("stroke_color"));
                }
                if (jsonObject_temp_tags.has("bg_color")) {
                    tagsBean.setBg_color(jsonObject_temp_tags.optString("bg_color"));
                }
                if (jsonObject_temp_tags.has("url")) {
                    tagsBean.setUrl(jsonObject_temp_tags.optString("url"));
                }
                tagsBeanList.add(tagsBean);
            }
        }
        return tagsBeanList;
    }

    /**
     * Parses both recommendation areas. A null argument returns an empty bean, and fields are
     * copied only when present.
     */
    private static CarDetailBean.NewRecomPriceAreaBean parsenewRecom(JSONObject jsonObject_new_recom_price_area) throws JSONException {
        CarDetailBean.NewRecomPriceAreaBean bean =
                new CarDetailBean.NewRecomPriceAreaBean();
        if (jsonObject_new_recom_price_area != null) {
            if (jsonObject_new_recom_price_area.has("viewtype")) {
                bean.setViewtype(jsonObject_new_recom_price_area.optString("viewtype"));
            }
            if (jsonObject_new_recom_price_area.has("title")) {
                bean.setTitle(jsonObject_new_recom_price_area.optString("title"));
            }
            if (jsonObject_new_recom_price_area.has("showLog")) {
                bean.setShowLog(jsonObject_new_recom_price_area.optString("showLog"));
            }
            if (jsonObject_new_recom_price_area.has("areaType")) {
                bean.setAreaType(jsonObject_new_recom_price_area.optString("areaType"));
            }
            // info_action is attached only when it is an object.
            if (jsonObject_new_recom_price_area.has("info_action")) {
                CarDetailBean.NewRecomPriceAreaBean.InfoActionBean infoActionBean = new CarDetailBean
                        .NewRecomPriceAreaBean.InfoActionBean();
                JSONObject jsonObject_info_action = jsonObject_new_recom_price_area.optJSONObject("info_action");
                if (jsonObject_info_action != null) {
                    if (jsonObject_info_action.has("action")) {
                        infoActionBean.setAction(jsonObject_info_action.optString("action"));
                    }
                    if (jsonObject_info_action.has("tradeline")) {
                        infoActionBean.setTradeline(jsonObject_info_action.optString("tradeline"));
                    }
                    // content is attached only when it is an object; a non-object content leaves
                    // it unset while info_action is still attached.
                    if (jsonObject_info_action.has("content")) {
                        JSONObject jsonObject_content = jsonObject_info_action.optJSONObject("content");
                        if (jsonObject_content != null) {
                            CarDetailBean.NewRecomPriceAreaBean.InfoActionBean.ContentBean contentBean = new
                                    CarDetailBean.NewRecomPriceAreaBean.InfoActionBean.ContentBean();
                            if (jsonObject_content.has("cateid")) {
                                contentBean.setCateid(jsonObject_content.optString("cateid"));
                            }
                            if (jsonObject_content.has("title")) {
                                contentBean.setTitle(jsonObject_content.optString("title"));
                            }
                            if (jsonObject_content.has("filterParams")) {
                                // filterParams is stored as text even when it holds nested JSON,
                                // since optString stringifies objects.
                                contentBean.setFilterParams(jsonObject_content.optString("filterParams"));
                            }
                            if (jsonObject_content.has("action")) {
                                contentBean.setAction(jsonObject_content.optString("action"));
                            }
                            if (jsonObject_content.has("pagetype")) {
                                contentBean.setPagetype(jsonObject_content.optString("pagetype"));
                            }
                            if (jsonObject_content.has("list_name")) {
                                contentBean.setList_name(jsonObject_content.optString("list_name"));
                            }
                            if (jsonObject_content.has("meta_url")) {
                                contentBean.setMeta_url(jsonObject_content.optString("meta_url"));
                            }
                            if (jsonObject_content.has("formatsource")) {
                                contentBean.setFormatsource(jsonObject_content.optString("formatsource"));
                            }
                            if (jsonObject_content.has("search_title")) {
                                contentBean.setSearch_title(jsonObject_content.optString("search_title"));
                            }
                            // params is attached only when it is an object; otherwise the content
                            // bean is stored without params.
                            if (jsonObject_content.has("params")) {
                                JSONObject jsonObject_content_params = jsonObject_content.optJSONObject("params");
                                CarDetailBean.NewRecomPriceAreaBean.InfoActionBean.ContentBean.Paramsbean paramsbean = new
                                        CarDetailBean.NewRecomPriceAreaBean.InfoActionBean.ContentBean.Paramsbean();
                                if (jsonObject_content_params != null) {
                                    if (jsonObject_content_params.has("showlog")) {
                                        paramsbean.setShowlog(jsonObject_content_params.optString("showlog"));
                                    }
                                    if (jsonObject_content_params.has("nsource")) {
                                        paramsbean.setNsource(jsonObject_content_params.optString("nsource"));
                                    }
                                    if (jsonObject_content_params.has("detailmore")) {
                                        paramsbean.setDetailmore(jsonObject_content_params.optString("detailmore"));
                                    }
                                    contentBean.setParams(paramsbean);
                                }
                            }
                            infoActionBean.setContent(contentBean);
                        }
                    }
                    bean.setInfo_action(infoActionBean);
                }
            }
            // A present infolist always sets a list, empty when the value is not an array.
            if (jsonObject_new_recom_price_area.has("infolist")) {

                List<CarDetailBean.NewRecomPriceAreaBean.InfoListBean> infoListBeanList =
                        new ArrayList<CarDetailBean.NewRecomPriceAreaBean.InfoListBean>();
                JSONArray jsonArray_infolist = jsonObject_new_recom_price_area.optJSONArray("infolist");
                if (jsonArray_infolist != null) {
                    for (int i = 0; i < jsonArray_infolist.length(); i++) {
                        CarDetailBean.NewRecomPriceAreaBean.InfoListBean infoListBean = new
                                CarDetailBean.NewRecomPriceAreaBean.InfoListBean();
                        // getJSONObject throws on a non-object entry, stopping the whole parse.
                        JSONObject jsonObject_infolist = jsonArray_infolist.getJSONObject(i);
                        if (jsonObject_infolist != null) {
                            if (jsonObject_infolist.has("templateDataSur")) {
                                // Each listing field is copied as text when present;
                                // numeric-looking values such as priceNum, buyTime and runDistance
                                // are not converted.
                                infoListBean.setTemplateDataSur(jsonObject_infolist.optString("templateDataSur"));
                            }
                            if (jsonObject_infolist.has("buyTime")) {
                                infoListBean.setBuyTime(jsonObject_infolist.optString("buyTime"));
                            }
                            if (jsonObject_infolist.has("infoID")) {
                                infoListBean.setInfoID(jsonObject_infolist.optString("infoID"));
                            }
                            if (jsonObject_infolist.has("picUrl")) {
                                infoListBean.setPicUrl(jsonObject_infolist.optString("picUrl"));
                            }
                            if (jsonObject_infolist.has("url")) {
                                infoListBean.setUrl(jsonObject_infolist.optString("url"));
                            }
                            if (jsonObject_infolist.has("priceUnit")) {
                                infoListBean.setPriceUnit(jsonObject_infolist.optString("priceUnit"));
                            }
                            if (jsonObject_infolist.has("priceNum")) {
                                infoListBean.setPriceNum(jsonObject_infolist.optString("priceNum"));
                            }
                            if (jsonObject_infolist.has("postDate")) {
                                infoListBean.setPostDate(jsonObject_infolist.optString("postDate"));
                            }
                            if (jsonObject_infolist.has("runDistance")) {
                                infoListBean.setRunDistance(jsonObject_infolist.optString("runDistance"));
                            }
                            if (jsonObject_infolist.has("title")) {
                                infoListBean.setTitle(jsonObject_infolist.optString("title"));
                            }
                            if (jsonObject_infolist.has("jiancezhuangtai")) {
                                infoListBean.setJiancezhuangtai(jsonObject_infolist.optString("jiancezhuangtai"));
                            }
                            if (jsonObject_infolist.has("qtkt")) {
                                infoListBean.setQtkt(jsonObject_infolist.optString("qtkt"));
                            }
                            if (jsonObject_infolist.has("nodownpayment")) {
                                infoListBean.setNodownpayment(jsonObject_infolist.optString("nodownpayment"));
                            }
                            if (jsonObject_infolist.has("cjsjzb")) {
                                infoListBean.setCjsjzb(jsonObject_infolist.optString("cjsjzb"));
                            }
                            if (jsonObject_infolist.has("userID")) {
                                infoListBean.setUserID(jsonObject_infolist.optString("userID"));
                            }
                            if (jsonObject_infolist.has("infoSource")) {
                                infoListBean.setInfoSource(jsonObject_infolist.optString("infoSource"));
                            }
                            if (jsonObject_infolist.has("recType")) {
                                infoListBean.setRecType(jsonObject_infolist.optString("recType"));
                            }
                            if (jsonObject_infolist.has("clickLog")) {
                                infoListBean.setClickLog(jsonObject_infolist.optString("clickLog"));
                            }
                            if (jsonObject_infolist.has("countType")) {
                                infoListBean.setCountType(jsonObject_infolist.optString("countType"));
                            }
                            if (jsonObject_infolist.has("tags")) {
                                // A non-array tags value in any one listing throws and fails the
                                // whole parse.
                                infoListBean.setTags(parseTags(jsonObject_infolist.optJSONArray("tags")));
                            }
                        }
                        // One InfoListBean per entry, in array order, so the list length matches
                        // infolist.
                        infoListBeanList.add(infoListBean);
                    }
                }
                bean.setInfolist(infoListBeanList);
            }
        }
        return bean;
    }


    /**
     * Builds the share/title bean from one titleinfo entry. No exception can arise here because
     * every read uses has or opt.
     */
    private static CarDetailBean.TitleInfoBean parseOther(JSONObject jsonObject_temp_titleinfo) {
        CarDetailBean.TitleInfoBean titleInfoBean =
                new CarDetailBean.TitleInfoBean();
        if (jsonObject_temp_titleinfo != null) {
            if (jsonObject_temp_titleinfo.has("icon")) {
                titleInfoBean.setIcon(jsonObject_temp_titleinfo.optString("icon"));
            }
            if (jsonObject_temp_titleinfo.has("title")) {
                titleInfoBean.setTitle(jsonObject_temp_titleinfo.optString("title"));
            }
            // A present share key always sets a ShareBean, left empty when share is not an object.
            if (jsonObject_temp_titleinfo.has("share")) {
                CarDetailBean.TitleInfoBean.ShareBean shareBean = new CarDetailBean.TitleInfoBean.ShareBean();
                JSONObject jsonObject_temp_share = jsonObject_temp_titleinfo.optJSONObject("share");
                if (jsonObject_temp_share != null) {
                    if (jsonObject_temp_share.has("action")) {
                        shareBean.setAction(jsonObject_temp_share.optString("action"));
                    }
                    if (jsonObject_temp_share.has("type")) {
                        shareBean.setType(jsonObject_temp_share.optString("type"));
                    }
                    if (jsonObject_temp_share.has("extshareto")) {
                        // The extshareto value is stored through setExrshareto.
                        shareBean.setExrshareto(jsonObject_temp_share.optString("extshareto"));
                    }
                    if (jsonObject_temp_share.has("pagetype")) {
                        shareBean.setPagetype(jsonObject_temp_share.optString("pagetype"));
                    }
                    // A present data key always sets a DataBean, empty when data is not an object.
                    if (jsonObject_temp_share.has("data")) {
                        CarDetailBean.TitleInfoBean.ShareBean.DataBean dataBean = new CarDetailBean.TitleInfoBean.ShareBean.DataBean();
                        JSONObject jsonObject_temp_data = jsonObject_temp_share.optJSONObject("data");
                        if (jsonObject_temp_data != null) {
                            if (jsonObject_temp_data.has("title")) {
                                dataBean.setTitle(jsonObject_temp_data.optString("title"));
                            }
                            if (jsonObject_temp_data.has("url")) {
                                dataBean.setUrl(jsonObject_temp_data.optString("url"));
                            }
                            if (jsonObject_temp_data.has("picurl")) {
                                dataBean.setPicurl(jsonObject_temp_data.optString("picurl"));
                            }
                            if (jsonObject_temp_data.has("placeholder")) {
                                dataBean.setPlaceholder(jsonObject_temp_data.optString("placeholder"));
                            }
                            if (jsonObject_temp_data.has("content")) {
                                dataBean.setContent(jsonObject_temp_data.optString("content"));
                            }
                        }
                        shareBean.setData(dataBean);
                    }
                }
                // The share bean is attached whenever the key exists, which matches parase only
                // calling this method for entries that have share.
                titleInfoBean.setShare(shareBean);
            }
        }
        return titleInfoBean;
    }
}
