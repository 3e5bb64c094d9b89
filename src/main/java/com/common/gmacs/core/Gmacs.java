/*
 * Holds shared enumerations and a small JSON helper. The type enums pair each constant with an
 * integer code, read through getValue, that need not match its ordinal. Error pairs a numeric code
 * with a message. ContentWrapper pulls the data object out of a JSON content string.
 */
package com.common.gmacs.core;


import org.json.JSONException;
import org.json.JSONObject;

public class Gmacs {


    /**
     * Codes are not contiguous, so compare getValue results, not ordinals: TALKTYPE_GROUP has
     * ordinal 5 but value 1005.
     */
    public enum TalkType {

        TALKTYPE_SYSTEM(1),

        TALKTYPE_NORMAL(2),

        TALKTYPE_OFFICIAL(3),

        TALKTYPE_USER_REQUEST(4),

        TALKTYPE_POSTINGS(15),

        TALKTYPE_GROUP(1005);

        private int value;

        TalkType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    public static class ContentWrapper {
        private JSONObject data;

        /**
         * Returns null when content is not valid JSON, with the exception only printed. Otherwise
         * it returns a wrapper whose data is the top-level data object, or null when that key is
         * missing or not an object.
         */
        static ContentWrapper parse(String content) {
            ContentWrapper wrapper = null;

            JSONObject obj = null;

            try {
                obj = new JSONObject(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (obj != null) {
                wrapper = new ContentWrapper();

                JSONObject data = obj.optJSONObject("data");
                wrapper.data = data;
            }

            return wrapper;
        }

        public JSONObject getData() {
            return data;
        }
    }

    public static enum Error {
        ERROR_MESSAGE_CONTENT_OVERFLOW(30001, "消息体content过大"),
        ERROR_MESSAGE_CONTENT_INVALID(30002, "消息体content不合法"),

        ERROR_INVALID_LOCAL_PATH(30004, "错误的本地路径"),

        /**
         * This message holds a %s placeholder, so it must go through String.format with a value
         * before display.
         */
        ERROR_INVALID_FILE(30005, "文件大小不能超过%s"),


        ERROR_INVALID_PARAM(31004, "参数不合法"),

        ERROR_MSGID_NOT_EQUALS(31005, "消息id不一致"),

        ERROR_BATCH_PULL_DATA(31006, "批量拉取接口数据异常"),
        ERROR_SEND_INTERRUPT(31007, "已停止发送"),
        ERROR_CONNECTION_INVALID(31008, "用户连接状态非法"),

        ERROR_PARAMS_OUT_OF_RANGE(31009, "参数超过范围"),

        ERROR_UPLOAD(32001, "上传失败"),

        ERROR_JSON_PARSE(32002, "json解析失败"),

        ERROR_VIDEO_SIZE_INVALID(33001, "视频大小不合适"),

        ERROR_VIDEO_OVERTIME(33002, "视频过长"),
        ERROR_VIDEO_NOT_EXIST(33003, "视频不存在"),
        ERROR_VIDEO_TRANSFORM_FAILED(33004, "视频转码失败");

        private String message;
        private int code;

        private Error(int errorCode, String msg) {
            this.code = errorCode;
            this.message = msg;
        }

        public int getErrorCode() {
            return this.code;
        }

        public String getErrorMessage() {
            return this.message;
        }
    }


    public enum UserType {

        USERTYPE_UNKNOWN(0),

        USERTYPE_NORMAL(1),

        USERTYPE_MIDDLEMAN(2),

        USERTYPE_SYSTEM(3),

        USERTYPE_OFFICIAL(4),

        USERTYPE_SERVICE_EXTERNAL(5),

        USERTYPE_SERVICE_INTERNAL(6),

        USERTYPE_SERVICE_INFORMATION(7);

        private int value;

        private UserType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Values skip numbers, so USERSOURCE_DEMO has ordinal 10 but value 108; store and compare
     * getValue, not ordinals.
     */
    public enum UserSource {
        USERSOURCE_NEW(0),

        USERSOURCE_ANJUKE(1),

        USERSOURCE_58(2),

        USERSOURCE_GANJI(3),

        USERSOURCE_ANJUKEWEILIAO(4),

        USERSOURCE_WUMI(5),

        USERSOURCE_YINGCAI(6),

        USERSOURCE_JXYDT(10),

        USERSOURCE_58BULUO(26),

        USERSOURCE_XINGYINCAI(27),

        USERSOURCE_DEMO(108);

        private int value;

        UserSource(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
