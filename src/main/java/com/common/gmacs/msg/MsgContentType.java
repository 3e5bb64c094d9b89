/*
 * String keys that name each payload kind. IMMessage subclasses pass one to the superclass
 * constructor as their showType, for example IMAudioMsg with TYPE_AUDIO and IMCallMsg with
 * TYPE_CALL.
 */
package com.common.gmacs.msg;

/**
 * 消息类型
 */
public class MsgContentType {
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_AUDIO = "audio";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_TIP = "tip";
    public static final String TYPE_FILE = "file";
    public static final String TYPE_REQ_FRIEND = "req_friend";
    public static final String TYPE_CALL = "call";
    public static final String TYPE_LOCATION = "location";
    /**
     * The value differs from the constant name: group notifications are keyed by "operation_tip".
     */
    public static final String TYPE_GROUP_NOTIFICATION = "operation_tip";
    /**
     * IMEvaluationCard1Msg and IMEvaluationCard2Msg use these two keys.
     */
    public static final String TYPE_EVALUATION_CARD1 = "standard_evaluate_card1";
    public static final String TYPE_EVALUATION_CARD2 = "standard_evaluate_card2";
    public static final String TYPE_UNIVERSAL_CARD1 = "universal_card1";
    public static final String TYPE_UNIVERSAL_CARD2 = "universal_card2";
    public static final String TYPE_UNIVERSAL_CARD3 = "universal_card3";
    public static final String TYPE_UNIVERSAL_CARD4 = "universal_card4";
    public static final String TYPE_UNIVERSAL_CARD5 = "universal_card5";
    public static final String TYPE_MODIFY = "modify_msg";//修改了消息
}
