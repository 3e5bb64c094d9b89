/*
 * Maps chat messages to integer view types for a message list and back to show-type strings,
 * builds the time labels shown between messages, and gathers the user pairs a message refers to.
 * The view-type constants take their values from the shared typeCount counter in declaration
 * order, and isSentType depends on that order. getTimeLabel decides whether a label is needed and
 * hands the timestamp to formatTime. formatTime reuses one static Calendar and one static
 * SimpleDateFormat on every call. getAtPairs combines @-mentions, group notification users and,
 * through isGroupMessage, the sender of another member's group message.
 */
package com.android.gmacs.chat.format;

import com.common.gmacs.core.ClientManager;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMGroupNotificationMsg;
import com.common.gmacs.msg.data.IMModifyMsg;
import com.common.gmacs.msg.data.IMReqFriendMsg;
import com.common.gmacs.msg.data.IMTipMsg;
import com.common.gmacs.parse.Pair;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.talk.TalkType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;

/**
 * 消息相关的工具类，定义了消息的数据类型，以及与消息处理相关的方法
 */
public class MessageUtils {
    /**
     * counter，用于统计消息类型
     */
    public static int typeCount = 0;

    /**
     * 整型定义消息类型
     */
    public static final int TYPE_OTHER = typeCount++;
    /**
     * tip消息
     */
    public static final int TYPE_TIP = typeCount++;
    /**
     * 修改消息
     */
    public static final int TYPE_MODIFY_MSG = typeCount++;
    /**
     * 接待组队消息
     */
    public static final int TYPE_OPERATION_TIP = typeCount++;
    /**
     * 服务评价卡片1
     */
    public static final int TYPE_EVALUATE_CARD1 = typeCount++;

    /**
     * 服务评价卡片2
     */
    public static final int TYPE_EVALUATE_CARD2 = typeCount++;
    /**
     * 自己发送的文本消息
     */
    public static final int SENT_TEXT = typeCount++;
    /**
     * 自己发送的音频消息
     */
    public static final int SENT_AUDIO = typeCount++;
    /**
     * 自己发送的图片消息
     */
    public static final int SENT_IMAGE = typeCount++;
    /**
     * 自己发送的音频通话消息
     */
    public static final int SENT_CALL = typeCount++;

    /**
     * 自己发送的普通卡片消息，通用卡片消息的showType为universal_card<n>方便扩展(n取值1,2,3...)
     * 5个类型的定义，给用户自定义卡片消息进行了5次扩展
     */
    public static final int SENT_UNIVERSAL_CARD1 = typeCount++;
    /**
     * Each typeCount++ hands out the next integer in textual order. So SENT_UNIVERSAL_CARD1
     * through 5 get 10 to 14, and every SENT_ value falls in 6..17. A new constant placed among
     * them joins the range that isSentType tests.
     */
    public static final int SENT_UNIVERSAL_CARD2 = typeCount++;
    public static final int SENT_UNIVERSAL_CARD3 = typeCount++;
    public static final int SENT_UNIVERSAL_CARD4 = typeCount++;
    public static final int SENT_UNIVERSAL_CARD5 = typeCount++;
    /**
     * 自己发送的地址消息
     */
    public static final int SENT_LOCATION = typeCount++;
    /**
     * 自己发送的视频消息
     */
    public static final int SENT_VIDEO = typeCount++;
    /**
     * 自己发送的文件消息
     */
    public static final int SENT_FILE = typeCount++;

    /**
     * 别人某人文本消息
     */
    public static final int RECEIVED_TEXT = typeCount++;
    /**
     * 别人某人音频消息
     */
    public static final int RECEIVED_AUDIO = typeCount++;
    /**
     * 别人某人图片消息
     */
    public static final int RECEIVED_IMAGE = typeCount++;
    /**
     * 别人某人音频通话消息
     */
    public static final int RECEIVED_CALL = typeCount++;

    /**
     * 别人发给自己的普通卡片消息，通用卡片消息的showType为universal_card<n>方便扩展(n取值1,2,3...)
     * 5个类型的定义，给用户自定义卡片消息进行了5次扩展
     */
    public static final int RECEIVED_UNIVERSAL_CARD1 = typeCount++;
    /**
     * Received types continue the same counter from RECEIVED_TEXT = 18. RECEIVED_UNIVERSAL_CARD1
     * through 5 get 22 to 26, RECEIVED_FILE ends at 29, and typeCount is left at 30 after class
     * initialization.
     */
    public static final int RECEIVED_UNIVERSAL_CARD2 = typeCount++;
    public static final int RECEIVED_UNIVERSAL_CARD3 = typeCount++;
    public static final int RECEIVED_UNIVERSAL_CARD4 = typeCount++;
    public static final int RECEIVED_UNIVERSAL_CARD5 = typeCount++;
    /**
     * 别人某人地址消息
     */
    public static final int RECEIVED_LOCATION = typeCount++;
    /**
     * 别人某人视频消息
     */
    public static final int RECEIVED_VIDEO = typeCount++;
    /**
     * 别人某人文件消息
     */
    public static final int RECEIVED_FILE = typeCount++;

    /**
     * 用于消息的时间格式化
     */
    private static SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();
    /**
     * Shared by every formatTime call. formatTime first sets it to the current time and then to
     * the target time, and formatting reads it at the target.
     */
    private static Calendar calendar = Calendar.getInstance();

    /**
     * 获取在消息列表中需要显示的时间信息，需要与前一条消息（增量更新时，可以不是相邻位置的消息）或者自己比较
     * @param entry 当前key消息
     * @param previous 前一条消息
     * @return String类型的时间格式化字符串，非空
     */
    public static String getTimeLabel(ChatMessageEntry entry, ChatMessageEntry previous) {
        // A null entry, or a current message whose send status is 2, yields the empty string.
        if (entry != null) {
            Message msg = entry.getMessage();
            if (msg.getSendStatus() != 2) {
                // With no previous message, the entry is labelled whenever it passed the status
                // check above.
                if (previous == null) {
                    return formatTime(msg.mMsgUpdateTime);
                } else {
                    // A previous message with send status 2 suppresses the label instead of being
                    // compared.
                    if (previous.getMessage().getSendStatus() != 2) {
                        long previousTime = previous.getMessage().mMsgUpdateTime;
                        long currentTime = msg.mMsgUpdateTime;
                        // A label is produced only when the gap exceeds five minutes (300000 ms),
                        // and abs makes the order of the two messages irrelevant. For example,
                        // 10:00:00 followed by 10:05:01 differs by 301000 ms and gets a label,
                        // while 10:05:00 exactly does not.
                        if (Math.abs(currentTime - previousTime) > 1000 * 60 * 5) {
                            return formatTime(currentTime);
                        }
                    }
                }
            }
        }
        // Every path that shows no label ends here, so the result is never null.
        return "";
    }

    /**
     * 将传入的时间戳转换为距离当前时间的格式化字符串
     * @param time 毫秒表示的时间戳
     * @return 距离当前时间的格式化时间字符串，非空
     */
    public static String formatTime(long time) {
        int newyear, newmonth, newday, newweek_of_month;
        // Reads the current year, month, day of year and week of month before the calendar is
        // moved to the message time.
        calendar.setTimeInMillis(System.currentTimeMillis());
        newyear = calendar.get(Calendar.YEAR);
        newmonth = calendar.get(Calendar.MONTH);
        newday = calendar.get(Calendar.DAY_OF_YEAR);
        // Subtracting one from both week-of-month values leaves their equality test below
        // unchanged.
        newweek_of_month = (calendar.get(Calendar.WEEK_OF_MONTH)) - 1;
        int year, month, day, week_of_month;
        // From here the calendar stays at the message time, which both the formatting and the
        // DAY_OF_WEEK lookup rely on.
        calendar.setTimeInMillis(time);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_YEAR);
        week_of_month = (calendar.get(Calendar.WEEK_OF_MONTH)) - 1;

        String time_str = "";
        // Any year difference uses the full date. A message from 31 December read on 1 January
        // therefore shows yyyy-MM-dd HH:mm, not the yesterday form.
        if (newyear != year) {
            dateFormat.applyPattern("yyyy-MM-dd HH:mm");
            time_str = dateFormat.format(calendar.getTime());
        } else {
            // Subtracting days of the year is only meaningful within one year, which the branch
            // above ensures.
            int day_delta = newday - day;
            if (day_delta == 0) {
                // Each branch reapplies its own pattern because the shared formatter keeps
                // whichever pattern was set last.
                dateFormat.applyPattern("HH:mm");
                time_str = dateFormat.format(calendar.getTime());
            } else if (day_delta == 1) {
                dateFormat.applyPattern("HH:mm");
                time_str = "昨天" + dateFormat.format(calendar.getTime());
            } else if ((newweek_of_month == week_of_month || newmonth - month == 1) && day_delta < 7) {
                String[] week_str =
                        {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六",};
                // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one indexes the array,
                // which starts with Sunday. The clamp keeps the index at zero or above.
                int week_index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                if (week_index < 0) {
                    week_index = 0;
                }
                time_str = week_str[week_index];
                dateFormat.applyPattern("HH:mm");
                time_str += dateFormat.format(calendar.getTime());
            } else {
                // Older dates in the current year drop the year from the label.
                dateFormat.applyPattern("MM-dd HH:mm");
                time_str = dateFormat.format(calendar.getTime());
            }
        }
        return time_str;
    }

    /**
     * 获取消息的类型，由于列表显示内容不一定等金与消息内容，所以，需要将消息类型转换为显示类型，以方便List中的方法
     * @param message 待获取类型的参数
     * @return 消息的类型，int
     */
    public static int getMessageType(Message message) {
        // Show types that match nothing fall back to TYPE_OTHER.
        int type = TYPE_OTHER;
        // The message content must be non-null. showType must also be non-null by the time it
        // reaches a switch, since switching on a null String throws NullPointerException.
        String showType = message.getMsgContent().getShowType();
        // Tip, modify, operation tip and evaluation card types are matched first, with one value
        // for both directions.
        if ("tip".equals(showType)) {
            type = TYPE_TIP;
        } else if ("modify_msg".equals(showType)) { /* modify msg */
            type = TYPE_MODIFY_MSG;
        } else if ("operation_tip".equals(showType)) {/* operation tip msg */
            type = TYPE_OPERATION_TIP;
        } else if ("standard_evaluate_card1".equals(showType)) {/* evaluate card1 msg */
            type = TYPE_EVALUATE_CARD1;
        } else if ("standard_evaluate_card2".equals(showType)) {/* evaluate card2 msg */
            type = TYPE_EVALUATE_CARD2;
        } else if (message.isSentBySelf) {
            switch (showType) {
                case "text":
                    type = SENT_TEXT;
                    break;
                case "audio":
                    type = SENT_AUDIO;
                    break;
                case "image":
                    type = SENT_IMAGE;
                    break;
                case "video":
                    type = SENT_VIDEO;
                    break;
                case "location":
                    type = SENT_LOCATION;
                    break;
                case "call":
                    type = SENT_CALL;
                    break;
                case "file":
                    type = SENT_FILE;
                    break;
                case "universal_card1":
                    type = SENT_UNIVERSAL_CARD1;
                    break;
                case "universal_card2":
                    type = SENT_UNIVERSAL_CARD2;
                    break;
                case "universal_card3":
                    type = SENT_UNIVERSAL_CARD3;
                    break;
                case "universal_card4":
                    type = SENT_UNIVERSAL_CARD4;
                    break;
                case "universal_card5":
                    type = SENT_UNIVERSAL_CARD5;
                    break;
                default:
                    break;
            }
        } else {
            switch (showType) {
                case "text":
                    type = RECEIVED_TEXT;
                    break;
                case "audio":
                    type = RECEIVED_AUDIO;
                    break;
                case "image":
                    type = RECEIVED_IMAGE;
                    break;
                case "video":
                    type = RECEIVED_VIDEO;
                    break;
                case "location":
                    type = RECEIVED_LOCATION;
                    break;
                case "call":
                    type = RECEIVED_CALL;
                    break;
                case "file":
                    type = RECEIVED_FILE;
                    break;
                case "universal_card1":
                    type = RECEIVED_UNIVERSAL_CARD1;
                    break;
                case "universal_card2":
                    type = RECEIVED_UNIVERSAL_CARD2;
                    break;
                case "universal_card3":
                    type = RECEIVED_UNIVERSAL_CARD3;
                    break;
                case "universal_card4":
                    type = RECEIVED_UNIVERSAL_CARD4;
                    break;
                case "universal_card5":
                    type = RECEIVED_UNIVERSAL_CARD5;
                    break;
                default:
                    break;
            }
        }
        return type;
    }

    /**
     * 有类型来判断消息是否为自己发送的消息
     * @param type 消息类型
     * @return true：为自己发送的消息，并且是sentType
     */
    public static boolean isSentType(int type) {
        // Returns true for 6 through 17, which covers every SENT_ constant given their declaration
        // order. All TYPE_ and RECEIVED_ values fall outside this range.
        return type >= SENT_TEXT && type <= SENT_FILE;
    }

    /**
     * 根据消息的显示类型，返回对应的showType
     * @param type {@link MessageUtils#getMessageType(Message)}返回的消息类型
     * @return 显示类型
     */
    public static String getShowType(int type) {
        // Reverses getMessageType. Both directions of a type map to the same string, so SENT_IMAGE
        // (8) and RECEIVED_IMAGE (20) both give image.
        if (type == RECEIVED_TEXT || type == SENT_TEXT) {
            return "text";
        } else if (type == RECEIVED_IMAGE || type == SENT_IMAGE) {
            return "image";
        } else if (type == RECEIVED_AUDIO || type == SENT_AUDIO) {
            return "audio";
        } else if (type == RECEIVED_LOCATION || type == SENT_LOCATION) {
            return "location";
        } else if (type == TYPE_TIP) {
            return "tip";
        } else if (type == RECEIVED_FILE || type == SENT_FILE) {
            return "file";
        } else if (type == TYPE_OPERATION_TIP) {
            return "operation_tip";
        } else if (type == RECEIVED_CALL || type == SENT_CALL) {
            return "call";
        } else if (type == RECEIVED_UNIVERSAL_CARD1 || type == SENT_UNIVERSAL_CARD1) {
            return "universal_card1";
        } else if (type == RECEIVED_UNIVERSAL_CARD2 || type == SENT_UNIVERSAL_CARD2) {
            return "universal_card2";
        } else if (type == RECEIVED_UNIVERSAL_CARD3 || type == SENT_UNIVERSAL_CARD3) {
            return "universal_card3";
        } else if (type == RECEIVED_UNIVERSAL_CARD4 || type == SENT_UNIVERSAL_CARD4) {
            return "universal_card4";
        } else if (type == RECEIVED_UNIVERSAL_CARD5 || type == SENT_UNIVERSAL_CARD5) {
            return "universal_card5";
        } else if (type == RECEIVED_VIDEO || type == SENT_VIDEO) {
            return "video";
        } else if (type == TYPE_MODIFY_MSG) {/* modify msg */
            return "modify_msg";
        } else if (type == TYPE_EVALUATE_CARD1) { /* evaluate card1 msg */
            return "standard_evaluate_card1";
        } else if (type == TYPE_EVALUATE_CARD2) { /* evaluate card2 msg */
            return "standard_evaluate_card2";
        }
        // TYPE_OTHER, and any integer that is not one of the declared constants, returns null, so
        // callers must handle it.
        return null;
    }

    /**
     * 获取消息@内容
     * @param message 消息
     * @return at内容
     */
    public static HashSet<Pair> getAtPairs(Message message) {
        // The set is created lazily, so the method returns null rather than an empty set when
        // nothing qualifies.
        HashSet<Pair> hashSetFriendIds = null;
        // 获取显示@信息
        if (message.atInfoArray != null) {
            for (Message.AtInfo info : message.atInfoArray) {
                // Only mentions whose user source is below 10000 are kept. Unlike notification
                // users, they are not checked against the current user.
                if (info.userSource < 10000) {
                    if (hashSetFriendIds == null) {
                        hashSetFriendIds = new HashSet<>(message.atInfoArray.length);
                    }
                    hashSetFriendIds.add(new Pair(info.userId, info.userSource));
                }
            }
        }
        if (message.getMsgContent() instanceof IMGroupNotificationMsg) {
            IMGroupNotificationMsg imGroupNotificationMsg = (IMGroupNotificationMsg) message.getMsgContent();
            // The users list itself must be non-null for this loop, while null entries inside it
            // are skipped.
            for (IMGroupNotificationMsg.UserSpan userSpan : imGroupNotificationMsg.users) {
                // Spans that ClientManager reports as the current user are excluded.
                if (userSpan != null && userSpan.source < 10000 && !ClientManager.getInstance().isSelf(userSpan.id, userSpan.source)) {
                    if (hashSetFriendIds == null) {
                        hashSetFriendIds = new HashSet<>(imGroupNotificationMsg.users.size());
                    }
                    hashSetFriendIds.add(new Pair(userSpan.id, userSpan.source));
                }
            }
        }
        // 他人在群聊中发送的普通消息，加入发送者
        boolean fromGroup = MessageUtils.isGroupMessage(message);
        // The sender is added only for another member's ordinary group message, as isGroupMessage
        // decides.
        if (fromGroup) {
            if (hashSetFriendIds == null) {
                hashSetFriendIds = new HashSet<>(1);
            }
            hashSetFriendIds.add(new Pair(message.mSenderInfo.mUserId, message.mSenderInfo.mUserSource));
        }
        return hashSetFriendIds;
    }

    /**
     * 判断消息是否是他人在群聊中发送的普通消息（非提示、群通知、好友请求、修改消息）
     * @param message 待检测的消息
     * @return true：是他人发送的群消息
     */
    public static boolean isGroupMessage(Message message) {
        // A null message returns false.
        if (message != null) {
            IMMessage fromUserMessage = message.getMsgContent();
            // Requires content, a sender other than self and a group talk. The content must also
            // be none of the tip, group notification, friend request or modify message classes.
            return fromUserMessage != null
                    && !message.isSentBySelf
                    && TalkType.isGroupTalk(message)
                    && !(fromUserMessage instanceof IMTipMsg)
                    && !(fromUserMessage instanceof IMGroupNotificationMsg)
                    && !(fromUserMessage instanceof IMReqFriendMsg)
                    && !(fromUserMessage instanceof IMModifyMsg);
        }
        return false;
    }

}
