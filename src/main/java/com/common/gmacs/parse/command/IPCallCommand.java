/*
 * A call command that also carries the call duration and end status, both stored as keys inside
 * the extend JSON string. parseData reads them back after the base class has filled extend.
 * getExtends writes them while keeping whatever else extend held.
 */
package com.common.gmacs.parse.command;

import android.text.TextUtils;


import org.json.JSONException;
import org.json.JSONObject;

public class IPCallCommand extends CallCommand {
    IPCallCommand() {

    }

    public int duration;//通话时长
    public int msg_status;//通话结束状态

    @Override
    public void parseData(JSONObject data) {
        // Must run first: it fills extend, which the lines below parse.
        super.parseData(data);
        if (!TextUtils.isEmpty(extend)) {
            try {
                JSONObject extendJson = new JSONObject(extend);
                duration = extendJson.optInt("duration");
                msg_status = extendJson.optInt("msg_status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 生成需要的拓展字符串，避免别的拓展字段被覆盖
     *
     * @param duration 通话时长
     * @param msgStatus 状态
     * @param extend 原始拓展字符串
     * @return 需要的字符串
     */
    public static String getExtends(int duration, int msgStatus, String extend) {
        JSONObject extendsJson = null;
        if (TextUtils.isEmpty(extend)) {
            extendsJson = new JSONObject();
        } else {
            try {
                extendsJson = new JSONObject(extend);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (extendsJson != null) {
            try {
                extendsJson.put("duration", duration);
                extendsJson.put("msg_status", msgStatus);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An unparseable extend yields an empty string, so its old content is dropped. For
        // example, getExtends(30, 2, "{\"a\":1}") gives an object holding a, duration 30 and
        // msg_status 2.
        return extendsJson == null ? "" : extendsJson.toString();
    }
}
