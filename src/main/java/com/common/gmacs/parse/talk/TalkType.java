/*
 * Tells whether a message or a talk belongs to a group chat by comparing its talk type with the
 * group value. Null input gives false.
 */
package com.common.gmacs.parse.talk;

import com.common.gmacs.core.Gmacs;
import com.common.gmacs.parse.message.Message;

/**
 * 会话类型的判断；类型值见Gmacs.TalkType
 */
public class TalkType {

    public static boolean isGroupTalk(Message message) {
        return message != null && message.mTalkType == Gmacs.TalkType.TALKTYPE_GROUP.getValue();
    }

    public static boolean isGroupTalk(Talk talk) {
        return talk != null && talk.mTalkType == Gmacs.TalkType.TALKTYPE_GROUP.getValue();
    }
}
