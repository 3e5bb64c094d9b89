/*
 * Parses the client configuration reply into expiry times and a hidden-entrance setting. The
 * payload sits under the top-level "data" key. Hunter settings are in a nested "hunter" object and
 * file-storage settings in a nested "wos" object. toString lists every field.
 */
package com.common.gmacs.parse.clientconfig;


import org.json.JSONException;
import org.json.JSONObject;

public class ClientConfig {
    //hunter配置
    public long hunterExpireTime;
    //客户端配置
    public long configExpireTime;
    public String hiddenEntrance;
    //文件存储服务
    public long fileStoreExpireTime;
    public long videoStoreExpireTime;

    /**
     * Returns null when data is not valid JSON or has no "data" object; otherwise each missing
     * field defaults to 0 or an empty string.
     */
    public static ClientConfig parse(String data) {
        ClientConfig clientConfig = null;

        JSONObject dataObj = null;
        try {
            dataObj = new JSONObject(data);
            // Replaces the outer object with its "data" child, so the checks below see only the
            // payload.
            dataObj = dataObj.optJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (dataObj != null) {
            clientConfig = new ClientConfig();

            clientConfig.hiddenEntrance = dataObj.optString("input_extension_button_hidden");
            clientConfig.configExpireTime = dataObj.optLong("config_expire_time");

            JSONObject hunter = dataObj.optJSONObject("hunter");
            // Without the nested object the expiry keeps its default of 0; the same holds for both
            // storage times below.
            if (hunter != null) {
                clientConfig.hunterExpireTime = hunter.optLong("expire_time_ms");
            }
            JSONObject wos = dataObj.optJSONObject("wos");
            if (wos != null) {
                clientConfig.fileStoreExpireTime = wos.optLong("file_store_expire_time");
                clientConfig.videoStoreExpireTime = wos.optLong("video_store_expire_time");
            }
        }
        return clientConfig;
    }

    @Override
    public String toString() {
        return "ClientConfig{" +
                "hunterExpireTime=" + hunterExpireTime +
                ", configExpireTime=" + configExpireTime +
                ", hiddenEntrance='" + hiddenEntrance + '\'' +
                ", fileStoreExpireTime=" + fileStoreExpireTime +
                ", videoStoreExpireTime=" + videoStoreExpireTime +
                '}';
    }
}
