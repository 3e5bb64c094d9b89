/*
 * Holds the state of one download: where it goes, how far it has got and its state. It is written
 * to and read back from a hand-built JSON string, which is the form kept in shared preferences
 * when the database save fails.
 */
package com.android.gmacs.downloader.resumable;

import android.text.TextUtils;


import org.json.JSONObject;

public class DownloadInfo {

    public int responseCode;
    public String description;
    public String fileName;
    public String filePath;
    public String url;
    public long totalLength;
    public long currentLength;
    public DownloadState state = DownloadState.paused;

    @Override
    public String toString() {
        return toJson();
    }

    /**
     * Builds the JSON by string concatenation rather than through JSONObject. Null text fields
     * become empty strings, and state is written as its integer value.
     */
    public String toJson() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        String section = "\"responseCode\":" + responseCode + ",";
        builder.append(section);
        section = "\"description\":\"" + (null == description ? "" : description) + "\"" + ",";
        builder.append(section);
        section = "\"fileName\":\"" + (null == fileName ? "" : fileName) + "\"" + ",";
        builder.append(section);
        section = "\"filePath\":\"" + (null == filePath ? "" : filePath) + "\"" + ",";
        builder.append(section);
        section = "\"url\":\"" + (null == url ? "" : url) + "\"" + ",";
        builder.append(section);
        section = "\"totalLength\":" + totalLength + ",";
        builder.append(section);
        section = "\"currentLength\":" + currentLength + ",";
        builder.append(section);
        // This is the last member, so it carries no trailing comma and the closing brace follows
        // directly.
        section = "\"state\":" + state.getValue();
        builder.append(section);
        builder.append("}");
        return builder.toString();
    }

    /**
     * Returns null for null or empty input and for JSON that fails to parse; the exception is only
     * printed. Missing keys fall back to the optX defaults: 0 for numbers and an empty string for
     * text.
     */
    public static DownloadInfo fromJson(String json) {
        DownloadInfo result = null;

        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                result = new DownloadInfo();
                result.responseCode = jo.optInt("responseCode");
                result.totalLength = jo.optLong("totalLength");
                result.currentLength = jo.optLong("currentLength");
                result.description = jo.optString("description");
                result.fileName = jo.optString("fileName");
                result.filePath = jo.optString("filePath");
                result.url = jo.optString("url");
                // A missing or unknown state code matches none of the branches, so the field keeps
                // its default, paused.
                int state = jo.optInt("state");
                if (state == DownloadState.failed.getValue()) {
                    result.state = DownloadState.failed;
                } else if (state == DownloadState.finished.getValue()) {
                    result.state = DownloadState.finished;
                } else if (state == DownloadState.paused.getValue()) {
                    result.state = DownloadState.paused;
                } else if (state == DownloadState.loading.getValue()) {
                    result.state = DownloadState.loading;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
