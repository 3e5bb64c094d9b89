/*
 * Reads a file name and a target id and source from a command's data object, using empty strings
 * and 0 for missing keys.
 */
package com.common.gmacs.parse.command;

import org.json.JSONObject;

/**
 * 富文本审核结果：按文件名取消为它推迟发送的消息
 */
public class HunterCommand extends Command {
    public String wosFileName;
    public String toId;
    public int toSource;

    @Override
    public void parseData(JSONObject data) {
        // With null data every field stays null or 0.
        if (data == null) {
            return;
        }
        wosFileName = data.optString("wos_file_name");
        toId = data.optString("to_id");
        toSource = data.optInt("to_source");
    }
}
