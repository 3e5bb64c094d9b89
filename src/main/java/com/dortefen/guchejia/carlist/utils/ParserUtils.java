/*
 * Parses the server envelope JSON. "status" and "msg" go onto a BaseListBean, and each known
 * section under "result" is passed to its own parser: list info to ListDataParser, filter and form
 * info to FilterParser or SingleFilterParser. The envelope's status and msg are copied onto each
 * sub-bean. A second path reads the bundled asset json.json into a string.
 */
package com.dortefen.guchejia.carlist.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.guchejia.carlist.bean.BaseListBean;
import com.dortefen.guchejia.carlist.bean.FilterBean;
import com.dortefen.guchejia.carlist.bean.ListDataBean;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserUtils {
    /**
     * A single static instance is reused for every parse; ListDataParser has no per-call fields.
     */
    private static ListDataParser mListDataParser = new ListDataParser();

    public static BaseListBean parse(String json) throws JSONException {
        // The full response body is written to the debug log on every call.
        Log.d("TAG", "BaseParser content = " + json);
        BaseListBean listBean = new BaseListBean();
        if (TextUtils.isEmpty(json)) {
            return listBean;
        }

        JSONObject baseJsonObject = new JSONObject(json);
        listBean.setJson(json);
        if (baseJsonObject.has("status")) {
            listBean.setStatus(baseJsonObject.getString("status"));
        }

        if (baseJsonObject.has("msg")) {
            listBean.setMsg(baseJsonObject.getString("msg"));
        }

        // Without "result" the bean holds only the raw JSON, status and msg.
        if (baseJsonObject.has("result")) {
            JSONObject resultObject = baseJsonObject.getJSONObject("result");

            if (resultObject.has("getListInfo")) {
                String listJson = resultObject.getString("getListInfo");
                ListDataBean jsonData = mListDataParser.parse(listJson);
                jsonData.setJson(listJson);
                jsonData.setStatus(listBean.getStatus());
                jsonData.setMsg(listBean.getMsg());

                listBean.setListData(jsonData);
            }


            if (resultObject.has("getFilterInfo")) {
                FilterBean filterData = new FilterParser().parse(resultObject.getString("getFilterInfo"));
                filterData.setStatus(listBean.getStatus());
                filterData.setMsg(listBean.getMsg());
                listBean.setFilter(filterData);
            }

            // Runs after "getFilterInfo", so if both sections are present the single-filter result
            // replaces the filter set above.
            if (resultObject.has("getSingleFilterInfo")) {
                FilterBean filterData = new SingleFilterParser().parse(resultObject.getString("getSingleFilterInfo"));
                filterData.setStatus(listBean.getStatus());
                filterData.setMsg(listBean.getMsg());
                listBean.setFilter(filterData);
            }

            // Form info uses the same FilterParser but is stored separately via setFindhouseBean.
            if (resultObject.has("getFormInfo")) {// 找房用的
                FilterBean filterData = new FilterParser().parse(resultObject.getString("getFormInfo"));
                filterData.setStatus(listBean.getStatus());
                filterData.setMsg(listBean.getMsg());
                listBean.setFindhouseBean(filterData);
            }

        }
        return listBean;
    }

    /**
     * 获得json数据
     */
    public static String getOriginalFundData(Context context) {
        try {
            InputStream is = context.getAssets().open("json.json");
            try {
                return convertStreamToString(is);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将InputStream转换成String
     */
    private static String convertStreamToString(InputStream is) {
        String content = null;
        try {
            java.util.Scanner s = new java.util.Scanner(is, "UTF-8");
            // The "\\A" delimiter matches only the start of input, so next() returns the whole
            // stream as one token; an empty stream yields null.
            s = s.useDelimiter("\\A");
            content = s.hasNext() ? s.next() : null;
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

}
