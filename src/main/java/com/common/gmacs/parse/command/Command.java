/*
 * Turns a raw command JSON string into a typed command. The top-level "name" selects the subclass,
 * and the "data" object is handed to that subclass's parseData to fill its fields. Event updates
 * are the exception: EventCommand builds them from the whole top-level object. Callers get null
 * whenever the string is not JSON or the name is empty or unknown.
 */
package com.common.gmacs.parse.command;

import android.text.TextUtils;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指令基类
 */
public abstract class Command {
    public static final String COMMAND_CALL = "CALL";//音视频呼叫
    public static final String COMMAND_IP_CALL = "FREECALL";//ip呼叫
    public static final String COMMAND_HUNTER_RESULT = "UPLOADAUDIT";//hunter探测结果上传
    public static final String COMMAND_KICKED_OUT_OF_GROUP = "OUTGROUPNOTICE";//被踢出群聊
    public static final String COMMAND_UPDATE_EVENT = "UPDATEEVENT";//事件更新

    /**
     * 根据json字符串解析指令包
     */
    public static Command parseCommand(String command) {
        Command result = null;
        JSONObject commandObj = null;
        try {
            commandObj = new JSONObject(command);//转化为json对象
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (commandObj != null) {
            String name = commandObj.optString("name");

            if (!TextUtils.isEmpty(name)) {
                switch (name) {
                    case COMMAND_CALL://普通呼叫
                        result = new CallCommand();
                        break;
                    case COMMAND_IP_CALL://ip呼叫
                        result = new IPCallCommand();
                        break;
                    case COMMAND_HUNTER_RESULT:
                        result = new HunterCommand();
                        break;
                    case COMMAND_KICKED_OUT_OF_GROUP:
                        result = new KickedOutOfGroupCommand();
                        break;
                    case COMMAND_UPDATE_EVENT:
                        // Returns at once so the generic parseData below is skipped.
                        // generateEventCommand has already parsed the full object, and a second
                        // pass over "data" could overwrite its fields.
                        result = EventCommand.generateEventCommand(commandObj);
                        return result;
                    default:
                        break;
                }
            }
            if (result != null) {
                // A missing "data" object passes null, so each parseData implementation must
                // accept null input.
                result.parseData(commandObj.optJSONObject("data"));
            }
        }
        return result;
    }

    /**
     * 不同的指令需要自己实现该方法，但为了解析逻辑更清晰，实现该方法时候最好不要抛出异常
     */
    public abstract void parseData(JSONObject data);
}
