/*
 * Turns the list-info JSON string into a ListDataBean. Top-level header fields are copied onto the
 * bean when present. The "infolist" array is handed to parseDataList, which builds one map-backed
 * item per entry. "metaUpdate" becomes a string map. A separate total list is then built from a
 * copy of the parsed items, with any recommendation items added after them. JSONException from
 * malformed input reaches the caller, while IOException and ClassNotFoundException declared by
 * parseDataList are caught here, leaving a partly filled bean.
 */
package com.dortefen.guchejia.carlist.utils;

import android.text.Html;
import android.text.TextUtils;

import com.dortefen.guchejia.carlist.bean.ListDataBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListDataParser {
    public static final int MAX_AD_NUMBER = 100;
    public static final String INFO_LIST_PARSER = "infoListParser";
    public ListDataBean parse(String json) throws JSONException {
        ListDataBean jsonData = new ListDataBean();
        JSONObject resultObject;
        try {
            // Null or empty input returns an empty bean rather than throwing.
            if (TextUtils.isEmpty(json)) {
                return jsonData;
            }
            resultObject = new JSONObject(json);
            if (resultObject.has("topCateName")) {
                jsonData.setTopCateName(resultObject.getString("topCateName"));
            }
            if (resultObject.has("topLocalName")) {
                jsonData.setTopLocalName(resultObject.getString("topLocalName"));
            }
            if (resultObject.has("showLocalTip")) {
                jsonData.setShowLocalTip(resultObject.getBoolean("showLocalTip"));
            }
            if (resultObject.has("pubUrl")) {
                jsonData.setPubUrl(resultObject.getString("pubUrl"));
            }
            if (resultObject.has("pubTitle")) {
                jsonData.setPubTitle(resultObject.getString("pubTitle"));
            }
            if (resultObject.has("publishAction")) {
                jsonData.setPubAction(resultObject.getString("publishAction"));
            }
            // Both keys feed the same setter, and "searchNum" is read second, so it wins when both
            // are present.
            if (resultObject.has("totalCount")) {
                jsonData.setSearchNum(resultObject.getString("totalCount"));
            }
            if (resultObject.has("searchNum")) {
                jsonData.setSearchNum(resultObject.getString("searchNum"));
            }
            if (resultObject.has("lastPage")) {
                // The value is read as text, so a JSON true or the string "true" (any case) gives
                // true; any other text gives false.
                jsonData.setLastPage(Boolean.parseBoolean(resultObject.getString("lastPage")));
            }
            if (resultObject.has("showLog")) {
                jsonData.setShowLog(resultObject.optString("showLog"));
            }
            if (resultObject.has("dispCateId")) {
                jsonData.setDispCateId(resultObject.getString("dispCateId"));
            }
            if(resultObject.has("sidDict")) {
                jsonData.setSidDict(resultObject.getString("sidDict"));
            }
            if (resultObject.has("baseQuery")) {
                jsonData.setBaseQuery(resultObject.getString("baseQuery"));
            }
            if (resultObject.has("pageSize")) {
                jsonData.setPageSize(resultObject.getString("pageSize"));
            }
            if (resultObject.has("show_code")) {
                jsonData.setShowCode(resultObject.optString("show_code"));
            }
            if (resultObject.has("pageIndex")) {
                jsonData.setPageIndex(resultObject.getString("pageIndex"));
            }
            // Without "infolist" the no-recommendation list stays unset, which sends control to
            // the else branch below.
            if (resultObject.has("infolist")) {
                jsonData.setNoRecomDataList(parseDataList(resultObject.getJSONArray("infolist")));
            }
            if (resultObject.has("metaUpdate")) {
                JSONObject metaObject;
                metaObject = resultObject.getJSONObject("metaUpdate");
                HashMap<String, String> metaUpdateMap = new HashMap<String, String>();
                // Every key is copied with its value coerced to a string, so nested objects are
                // stored as their JSON text.
                Iterator<String> metaIterator = metaObject.keys();
                while (metaIterator.hasNext()) {
                    String key = metaIterator.next();
                    String value = metaObject.getString(key);
                    metaUpdateMap.put(key, value);
                }
                jsonData.setMetaUpdateMap(metaUpdateMap);
            }

            jsonData.setTradelineDataMap(new HashMap<String, String>());// 五行位数据

            // The cast assumes the stored list is an ArrayList, as parseDataList creates. Cloning
            // keeps the addAll below from also growing the no-recommendation list.
            ArrayList<ListDataBean.ListDataItem>  totalDataList = (ArrayList<ListDataBean.ListDataItem>) jsonData.getNoRecomDataList();
            if(totalDataList != null ){
                totalDataList = (ArrayList<ListDataBean.ListDataItem>) totalDataList.clone();
                // 推荐数据
                if(jsonData.getRecomDataList()!=null && jsonData.getRecomDataList().size()>0 ) {
                    // A header item is put at index 0 of the recommendation list before appending,
                    // so the totals read: parsed items, header, recommended items.
                    jsonData.getRecomDataList().add(0,createRecomentInfoMap(jsonData.getRecommListData()));//将推荐数据主标题以及标识存入
                    totalDataList.addAll(jsonData.getRecomDataList());
                }
                jsonData.setTotalDataItem(totalDataList);
            }else {
                jsonData.setTotalDataList(new ArrayList<ListDataBean.ListDataItem>());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * Builds one ListDataItem per array element, storing every key as a string in commonListData,
     * with markup stripped from most values.
     */
    private List<ListDataBean.ListDataItem>  parseDataList(JSONArray dataList) throws JSONException,
            IOException, ClassNotFoundException {
        List<ListDataBean.ListDataItem> fullDataList;
        JSONObject object;
        ListDataBean.ListDataItem tmpItem;
        String key,value;

        fullDataList = new ArrayList<>();
        int length = 0;
        length = dataList.length();


        //　解析数据列表部分数据
        for (int i = 0; i < length; i++) {
            object = dataList.getJSONObject(i);
            tmpItem = new ListDataBean.ListDataItem();
            tmpItem.commonListData = new HashMap<>();
            Iterator<String> itemIterator = object.keys();
            while (itemIterator.hasNext()) {
                key = itemIterator.next();
                value = object.getString(key);
                // "action" and "title" are kept verbatim, even if they contain markup.
                if ("action".equals(key)) {
                    tmpItem.commonListData.put(key, value);
                } else if ("title".equals(key)) {
                    tmpItem.commonListData.put(key, value);
                } else {
                    // Any other value holding both '<' and '>' is run through Html.fromHtml and
                    // stored as plain text. For example "<b>12</b>" becomes "12".
                    if (value.contains("<") && value.contains(">")) {
                        value = Html.fromHtml(StringUtils.nvl(value)).toString();
                        tmpItem.commonListData.put(key, value);
                    } else {
                        tmpItem.commonListData.put(key, value);
                    }
                }

                // Case-insensitive match, so a key such as "detailaction" first gets the
                // markup-stripped value above and then is overwritten here with the raw string.
                if ("detailAction".equalsIgnoreCase(key)) {
                    tmpItem.commonListData.put(key, object.getString(key));
                }
            }
            // "realnumber" is added only when both "phoneNumber" and "len" exist and
            // JsonUtils.getBoolean reports "isEncrypt" as false.
            if (tmpItem.commonListData.containsKey("phoneNumber")) {
                String phoneNumber = tmpItem.commonListData.get("phoneNumber");
                String len = tmpItem.commonListData.get("len");
                if (phoneNumber != null && len != null) {
                    if (!JsonUtils.getBoolean(tmpItem.commonListData.get("isEncrypt"))) {
                        tmpItem.commonListData.put("realnumber", phoneNumber);
                    }
                }
            }
            fullDataList.add(tmpItem);
        }
        return fullDataList;
    }

    /***
     * 保存服务器推荐信息将标题以及标志存入
     */
    private ListDataBean.ListDataItem  createRecomentInfoMap(ListDataBean jsonData) {
        ListDataBean.ListDataItem tmpItem = new ListDataBean.ListDataItem();
        HashMap<String,String> map = new HashMap<>();
        map.put("title", jsonData.getContent());//标题
        map.put("itemtype", "recoment");//标识
        map.put("type",jsonData.getType());//type
        tmpItem.commonListData = map;
        return tmpItem;
    }



}
