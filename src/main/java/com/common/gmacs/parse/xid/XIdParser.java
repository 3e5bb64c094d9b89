/*
 * Converts the result array of a response object into a list of strings, with one entry per array
 * element.
 */
package com.common.gmacs.parse.xid;


import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * xid解析类
 */
public class XIdParser {
    public List<String> xIdList;

    /**
     * 解析接口返回数据中的 result 数组
     */
    public static XIdParser parse(JSONObject object) {
        // Returns null only for a null object. Otherwise xIdList is never null: it is empty when
        // result is absent or empty.
        if(object != null) {
            JSONArray xids = object.optJSONArray("result");
            XIdParser info = new XIdParser();
            if(xids != null && xids.length() > 0){
                info.xIdList = new ArrayList<String>(xids.length());
                try{
                    for(int i=0;i<xids.length();i++){
                        info.xIdList.add(xids.getString(i));
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            if(info.xIdList == null){
                info.xIdList = new ArrayList<String>(0);
            }
            return info;
        }
        return null;
    }
}
