/*
 * Reads a pass-through payload from a JSON extra string. parse accepts only an object whose name
 * is TUNNEL and that has a data object; from that data object it takes tunnel_type, tunnel_data,
 * sender_id and sender_source, and Base64-decodes tunnel_data. It returns null for empty input,
 * for any other name, for a missing data object, or when any exception is thrown while parsing.
 */
package com.common.gmacs.parse.tunnel;

import android.text.TextUtils;
import android.util.Base64;


import org.json.JSONObject;

public class TunnelEntity {

    public String tunnelType;// 透传数据类型

    /**
     * Stays null when tunnel_data is absent or empty, because the decode step is skipped;
     * tunnelType and senderId instead become empty strings through optString.
     */
    public String tunnelData;// Base64 解码后的透传数据
    public String senderId;
    /**
     * Becomes 0 when sender_source is missing or cannot be read as a number.
     */
    public int senderSource;

    @Override
    public String toString() {
        return "TunnelEntity{" +
                "tunnelType='" + tunnelType + '\''+
                "tunnelData='" + tunnelData + '\'' +
                ", senderId='" + senderId + '\'' +
                ", senderSource=" + senderSource +
                '}';
    }

    public static TunnelEntity parse(String extra) {
        TunnelEntity tunnelEntity = null;
        try {
            if(!TextUtils.isEmpty(extra)){
                JSONObject extraObj = new JSONObject(extra);
                if("TUNNEL".equals(extraObj.optString("name"))){
                    JSONObject dataObj = extraObj.optJSONObject("data");
                    if(dataObj != null){
                        TunnelEntity parsed = new TunnelEntity();
                        parsed.tunnelType = dataObj.optString("tunnel_type");

                        String tunnelData = dataObj.optString("tunnel_data");
                        if(!TextUtils.isEmpty(tunnelData)){
                            // Decodes using the platform default charset. Malformed Base64 throws
                            // IllegalArgumentException, which the catch below handles, so the
                            // whole result is null.
                            tunnelData = new String(Base64.decode(tunnelData,Base64.DEFAULT));
                            parsed.tunnelData = tunnelData;
                        }

                        parsed.senderId = dataObj.optString("sender_id");
                        parsed.senderSource = dataObj.optInt("sender_source");
                        // 全部字段解析成功后才返回结果
                        tunnelEntity = parsed;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return tunnelEntity;
    }
}
